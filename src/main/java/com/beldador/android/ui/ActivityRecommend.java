/*
 * Shows only the fixed activity_recommend layout and sets the title text "推荐"; it loads no data
 * and sets no listeners.
 */
package com.beldador.android.ui;

import android.os.Bundle;

import com.beldador.android.R;

/**
 * 推荐
 */
public class ActivityRecommend extends ActivityBaseCommonTitle {

    /**
     * All content comes from the activity_recommend layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        setTitleText("推荐");
    }
}
