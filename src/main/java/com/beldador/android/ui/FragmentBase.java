/*
 * Base fragment that logs enter and exit analytics events on resume and pause and lets subclasses
 * opt out of them. It also offers helpers for strings, colors, sizes, animations, toasts and
 * screen size. Every helper resolves through the application instance SketchbookApp.sInstance
 * rather than the host activity.
 */
package com.beldador.android.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivezo.app.BaseFragment;
import com.brivezo.core.Configurators;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.beldador.android.app.SketchbookApp;
import com.beldador.android.core.UMeng;

public class FragmentBase extends BaseFragment {

    /**
     * Names are built from the runtime subclass, so FragmentComment reports enter_FragmentComment
     * and exit_FragmentComment without any override.
     */
    private final String umengEnterEvent;
    private final String umengExitEvent;

    public FragmentBase() {
        umengEnterEvent = "enter_" + getClass().getSimpleName();
        umengExitEvent = "exit_" + getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause: pageStart here and pageEnd there are gated by the same isStateEnable
        // check, so an override that returns a constant keeps the two balanced.
        if(isStateEnable()){
            UMeng.event(mContext, umengEnterEvent);
            UMeng.pageStart(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(isStateEnable()){
            UMeng.event(mContext, umengExitEvent);
            UMeng.pageEnd(this);
        }
    }

    /**
     * 当{@link #onResume()}和{@link #onPause()}函数调用时是否作统计<br>
     * 默认为true,表示进行统计<br>
     * 如果重写，并且为false，表明在{@link #onResume()}和{@link #onPause()}函数中不进行统计
     *
     * @return default value is true
     */
    protected boolean isStateEnable() {
        return true;
    }

    @Override
    protected void finish() {
        // Does nothing when the fragment is detached or the activity is already finishing, so
        // repeated calls finish the activity only once.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    public String obtainString(int id) {
        return TextUtil.getString(SketchbookApp.sInstance, id);
    }

    /**
     * formatString passes one argument; formatStrings forwards a varargs array for formats with
     * several placeholders.
     */
    public String formatString(int formatId, Object arg) {
        return TextUtil.formatString(SketchbookApp.sInstance, formatId, arg);
    }

    public String formatStrings(int formatId, Object... arg) {
        return TextUtil.formatStrings(SketchbookApp.sInstance, formatId, arg);
    }

    protected int getColor(int colorId) {
        return ResourceUtil.getColor(SketchbookApp.sInstance, colorId);
    }

    /**
     * Dp转换为Px 根据设备密度自动转
     */
    protected int dp2px(int dpValue) {
        return ResourceUtil.dp2px(SketchbookApp.sInstance, dpValue);
    }

    protected int dimen2px(int dimenId) {
        return ResourceUtil.dimen2px(SketchbookApp.sInstance, dimenId);
    }

    protected Animation loadAnimation(int id) {
        return AnimationUtils.loadAnimation(SketchbookApp.sInstance, id);
    }

    protected void toastShort(int resId) {
        ToastUtil.showShort(SketchbookApp.sInstance, resId);
    }

    protected void toastShort(String message) {
        ToastUtil.showShort(SketchbookApp.sInstance, message);
    }

    protected void toastLong(int resId) {
        ToastUtil.showLong(SketchbookApp.sInstance, resId);
    }

    protected void toastLong(String message) {
        ToastUtil.showLong(SketchbookApp.sInstance, message);
    }

    protected int getScreenWidth() {
        return Configurators.getScreenWidth(SketchbookApp.sInstance);
    }

    protected int getScreenHeight() {
        return Configurators.getScreenHeight(SketchbookApp.sInstance);
    }
}
