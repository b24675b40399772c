/*
 * Shows the user service terms from a static layout inside the shared titled base screen.
 */
package com.beldador.android.ui;

import android.os.Bundle;

import com.beldador.android.R;

/**
 * 用户服务条款
 */
public class ActivityUserProtocol extends ActivityBaseCommonTitle {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
    }
}
