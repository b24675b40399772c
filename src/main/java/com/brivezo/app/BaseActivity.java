package com.brivezo.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivezo.core.Configurators;
import com.brivezo.framework.R;
import com.brivezo.log.Log;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;

/**
 * Base activity that applies default transition animations on every start and finish, and records
 * foreground state in BrivezoApplication.
 */
public class BaseActivity extends FragmentActivity {
	private static final String TAG = "ui.brivezo.BaseActivity";
	
	protected Context mContext;
	protected FragmentManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, getClass() + " onCreate");
		this.mContext = this;
		mManager = getSupportFragmentManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, getClass()+ " onResume");
		// This is set on every resume and cleared on every pause, so it reads false briefly while
		// switching between activities.
		BrivezoApplication.sAppForeground = true;
		BrivezoApplication.sCurrentActivity = this.getClass();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.w(TAG, getClass() + " onPause");

		BrivezoApplication.sAppForeground = false;
		// Hides the soft keyboard and any progress dialog so they do not stay up after this screen
		// leaves.
		Utility.hideSoftInputWindow(this);
		// 清除进度条
		Progress.dismissProgress();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG, getClass() + " onNewIntent...");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, getClass() + " onDestroy");
	}
	
	/**
     * fragment替换
     */
    protected void replaceFragment(int containerViewId, Fragment fragment) {
        if (null != fragment) {
            FragmentTransaction ft = mManager.beginTransaction();
            ft.replace(containerViewId, fragment);
            // Allows a replace after onSaveInstanceState without throwing, but the change can be
            // lost if the activity is restored. A null fragment is ignored.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * get fragment by tag
     * @param res string resource id of the tag
     */
    protected Fragment getFragmentByTag(int res) {
        // Resolves the string resource, then looks the fragment up by that text.
        return getFragmentByTag(TextUtil.getString(this, res));
    }

    /**
     * find fragment by a sting tag.
     */
    protected Fragment getFragmentByTag(String tag) {
        return mManager.findFragmentByTag(tag);
    }

    /**
     * find fragment by tag
     * @param tag a object to describe the tag for this fragment, it will apply the object toString() as the  tag
     */
    protected <T> T getFragmentByTag(Object tag, Class<T> cls) {
        // Returns null when either argument is null or no tag matches. The cast is unchecked, so a
        // wrong cls fails only where the caller assigns the result.
        Fragment tar = (tag == null || cls == null) ? null : mManager.findFragmentByTag(tag.toString());
        Object res = tar;
        @SuppressWarnings("unchecked")
        T result = (T)res;
        return result;
    }
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(TAG, getClass() + " onSaveInstanceState");
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(TAG, getClass() + " onRestoreInstanceState");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, getClass() + " onActivityResult.");
	}
	
	@Override
	public void startActivity(Intent intent) {
		// overridePendingTransition has to follow startActivity/finish directly to affect that
		// transition.
		super.startActivity(intent);
		// 动画
		overridePendingTransition(R.anim.activity_start_enter, R.anim.activity_start_exit);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// 动画
		overridePendingTransition(R.anim.activity_start_enter, R.anim.activity_start_exit);
	}
	
	@Override
	public void finish() {
		super.finish();
		// 动画
		overridePendingTransition(R.anim.activity_finish_enter, R.anim.activity_finish_exit);
	}
	
	/**
	 * 可通过下面的方法来传递动画文件起始动画.此方法必须跟finish(int, int)搭配使用
	 * <p>
	 * 例如当前activity A 需要重新开启 另一个activity B 并且:
	 * <ul>
	 * 	 <li>并且A 加载慢 需要有动画先呈现其详情界面. 
	 * 	 <li>那么可以这样来调用:
	 *   <pre>
	 * 	    这里假设定义了R.anim.exit(退出动画) 和R.anim.alpha(alpha渐变动画) 那么接下来调用时候:
	 *      startActivity(intent, R.anim.alpha, R.anim.exit)  
	 *   </pre> 
	 *   在B中finish掉的时候 并且     
	 *   <pre>
	 * finish(R.anim.alpha, R.anim.exit) 
	 *   </pre>
	 *   这样A就有了alpha渐变的感觉.
	 * </ul>
	 *  
	 * @param enterAnim 开启的动画资源文件
	 * @param exitAnim 结束的动画资源文件
	 */
	public void startActivity(Intent intent, int enterAnim, int exitAnim) {
	    super.startActivity(intent);
	    // Calls super.startActivity, not this class's override, so the default animation is not
	    // applied before these.
	    this.overridePendingTransition(enterAnim, exitAnim);
	}
	
	/**
	 * 详见startActivity(Intent, int, int)
	 * @see #startActivity(Intent, int, int)
	 */
	public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
		super.startActivityForResult(intent, requestCode);
		this.overridePendingTransition(enterAnim, exitAnim);
		
	}
	
	/**
	 * 详见startActivity(Intent, int, int)
	 * @see #startActivity(Intent, int, int)
	 */
	public void finish(int enterAnim, int exitAnim) {
	    // Uses super.finish so the default finish animation in finish() is not applied.
	    super.finish();
	    this.overridePendingTransition(enterAnim, exitAnim);
	}
	
	/*转换成String格式的快速调用***************************************************************************************/
	
	/**  @see {@link TextUtil#formatString(Context, int, Object)} */
	protected final String formatString(int ids, Object data) {
		// mContext is set in onCreate, so these helpers must not be called before that.
		return TextUtil.formatString(mContext, ids, data);
	}
	
	/**  @see {@link TextUtil#formatStrings(Context, int, Object...)} */
	protected final String formatStrings(int idx, Object... data) {
		return TextUtil.formatStrings(mContext, idx, data);
	}
	
	/*style中color config**********************************************************************/
	/**  @see {@link ResourceUtil#getColor(Context, int)} */
	protected final int getcolor(int idx) {
		return ResourceUtil.getColor(mContext, idx);
	}
	
	/**  @see {@link ResourceUtil#getColorStateList(Context, int)} */
	protected final ColorStateList getcolorStateList(int idx) {
		return ResourceUtil.getColorStateList(mContext, idx);
	}
	
	/*dp转化为px*************************************************************************************/
	/**  @see {@link ResourceUtil#dp2px(Context, int)} */
	protected final int dp2px(int dp) {
		return ResourceUtil.dp2px(mContext, dp);
	}
	
	/**  @see {@link ResourceUtil#dimen2px(Context, int)} */
	protected final int dimen2px(int idx) {
		return ResourceUtil.dimen2px(mContext, idx);
	}
	
	/*获取动画资源*************************************************************************************/
	/**  @see {@link AnimationUtils#loadAnimation(Context, int)} */
	protected final Animation loadAnimation(int idx) {
		return AnimationUtils.loadAnimation(mContext, idx);
	}
	
	/*toast*******************************************************************************************/
	
	/**  @see {@link ToastUtil#showShort(Context, int)} */
	protected final void toastShort(int ids) {
		ToastUtil.showShort(mContext, ids);
	}
	
	/**  @see {@link ToastUtil#showShort} */
	protected final void toastShort(String text) {
		ToastUtil.showShort(mContext, text);
	}
	
	/**  @see {@link ToastUtil#showLong(Context, int)} */
	protected final void toastLong(int ids) {
		ToastUtil.showLong(mContext, ids);
	}
	
	/**  @see {@link ToastUtil#showLong} */
	protected final void toastLong(String text) {
		ToastUtil.showLong(mContext, text);
	}
	
	
	/*工具方法*******************************************************************************************/
	
	/** @see {@link Configurators#getScreenWidth} */
	protected final int getScreenWidth() {
		return Configurators.getScreenWidth(mContext);
	}
	
	/** @see {@link Configurators#getScreenHeight} */
	protected final int getScreenHeight() {
		return Configurators.getScreenHeight(mContext);
	}
	
	/** @see {@link Configurators#getStatusBarHeight} */
	protected final int getStatusBarHeight() {
		return Configurators.getStatusBarHeight(mContext);
	} 
}
