/*
 * Onboarding pager that shows four guide images between two transparent padding pages. Selecting
 * index 0 snaps back to index 1. Selecting the final padding page sets fromLastPager and snaps
 * back to index 4. A selection of index 4 while that flag is set opens ActivityHomepager and
 * finishes. The back key is swallowed, so the guide can only be left by swiping past the last
 * image. ImageViews are cached by position in mPagerViews and reused when the pager asks for them
 * again.
 */
package com.beldador.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivezo.widget.vp.BannerLayout;
import com.beldador.android.R;

public class ActivityGuide extends ActivityBase implements ViewPager.OnPageChangeListener {

    /**
     * Six entries. Indices 1 to 4 hold the images, and 0 and 5 are transparent padding.
     */
    private static final int[] DRAWABLES = new int[]{
            R.color.transparent, R.drawable.guide_1, R.drawable.guide_2,
            R.drawable.guide_3, R.drawable.guide_4, R.color.transparent, //second last, last
    };

    private SparseArray<ImageView> mPagerViews = new SparseArray<ImageView>();

    private BannerLayout mViewPager;

    /**
     * Set only when the final padding page is reached. Reaching index 4 by a normal forward swipe
     * therefore does nothing, and only a return to 4 after index 5 leaves the guide.
     */
    private boolean fromLastPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        initView();
    }

    private void initView() {
        mViewPager = (BannerLayout) findViewById(R.id.lay_banner);
        mViewPager.setOffset(1);
        mViewPager.setCountOffset(2);
        mViewPager.setRotate(false);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setAdapter(new AdapterGuide());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume jumps to index 1 without animation, so the blank first page is not shown.
        mViewPager.setCurrentItem(1, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            // first item
            mViewPager.setCurrentItem(1, false);
        } else if (position == DRAWABLES.length - 2) {
            // last second item
            if (fromLastPager) {
                gotoNextActivity();

                fromLastPager = false;
            }
        } else if (position == DRAWABLES.length - 1){
            // last item
            fromLastPager = true;

            mViewPager.setCurrentItem(position - 1, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class AdapterGuide extends PagerAdapter {

        @Override
        public int getCount() {
            return DRAWABLES.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView iv;
            // Reuses a cached view for the position, but its image resource is set again below on
            // every call.
            if (null != mPagerViews.get(position)) {
                iv = mPagerViews.get(position);
            } else {
                iv = new ImageView(mContext);

                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            iv.setImageResource(DRAWABLES[position]);

            container.addView(iv);

            // The cache keeps views after destroyItem, which only removes them from the container.
            mPagerViews.put(position, iv);

            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            final View v = mPagerViews.get(position);
            // Null check covers positions whose view was never created.
            if (null != v) {
                container.removeView(v);
            }
        }
    }

    private void gotoNextActivity() {
        startActivity(new Intent(mContext, ActivityHomepager.class));

        // Finishing here means back from the home screen does not return to the guide.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;

        // Back is consumed with no action. This also bypasses ActivityBase's performBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }

}
