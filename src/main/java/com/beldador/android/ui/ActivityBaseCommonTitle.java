/*
 * Frame for screens that share a title bar. onCreate installs a common layout, and each
 * setContentView override then adds the subclass's content into its root RelativeLayout, below the
 * TitleLayout, instead of replacing the window content. The title starts as the activity's title.
 * The bar's back button calls performBackPressed, so it behaves like the back key. Subclasses must
 * call super.onCreate before their own setContentView, because layRoot is null until initBaseViews
 * runs.
 */
package com.beldador.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.beldador.android.R;
import com.beldador.android.widget.TitleLayout;

public abstract class ActivityBaseCommonTitle extends ActivityBase {

    protected TitleLayout layTitleBar;

    private RelativeLayout layRoot;

    private View.OnClickListener mDefaultBackListener = new DefaultClickedBackListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the superclass version on purpose. The overridden setContentView would add to
        // layRoot, which is still null at this point.
        super.setContentView(R.layout.activity_base_common_title);

        initBaseViews();
    }

    private void initBaseViews() {
        layRoot = (RelativeLayout) findViewById(R.id.lay_root);

        layTitleBar = (TitleLayout) findViewById(R.id.lay_title_bar);
        layTitleBar.setBackClickListener(mDefaultBackListener);
        layTitleBar.setTitle(getTitle());
    }

    @Override
    public void setContentView(int layoutResId) {
        // The view is inflated with no parent, so the root's XML layout attributes are dropped.
        // The null params below then give it match-parent below the title bar.
        View view = View.inflate(mContext, layoutResId, null);

        setContentView(view, null);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Caller-supplied params are used unchanged, so they need their own BELOW rule to keep the
        // content from overlapping the title bar.
        if (params != null) {
            layRoot.addView(view, params);
        } else {
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

            lp.addRule(RelativeLayout.BELOW, R.id.lay_title_bar);

            layRoot.addView(view, lp);
        }
    }

    /**
     * No BELOW rule, so this child covers the whole root, including the title bar area.
     */
    protected void addView(View child) {
        addView(child, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void addView(View child, RelativeLayout.LayoutParams params) {
        layRoot.addView(child, params);
    }

    protected RelativeLayout getRootView() {
        return layRoot;
    }

    protected void setBackground(int resId) {
        layRoot.setBackgroundResource(resId);
    }

    protected void setTitleText(int resId) {
        setTitleText(getText(resId));
    }

    protected void setTitleText(CharSequence title) {
        layTitleBar.setTitle(title);
    }

    private class DefaultClickedBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            performBackPressed();
        }
    }
}
