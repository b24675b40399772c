/*
 * Entry screen that starts GPS location through MapLocationManager with the app instance in
 * onCreate. On every resume it either finishes, when EXTRA_EXIT_APP is true, or starts
 * ActivitySplash. onNewIntent stores the incoming intent so a later exit request is seen.
 */
package com.beldador.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.brivezo.lib.map.MapLocationManager;
import com.beldador.android.app.SketchbookApp;

public class ActivityLoading extends ActivityBase {

    public static final String EXTRA_EXIT_APP = "extra_exit_app";

    /* 定位初始化 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MapLocationManager.getInstance(SketchbookApp.sInstance)
                .startGPSLocate(SketchbookApp.sInstance, SketchbookApp.sInstance);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 保存新的 intent, 以便 onResume 判断是否退出程序
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A missing extra counts as false. Because this screen stays open, each return to it
        // starts ActivitySplash again.
        boolean exit = getIntent().getBooleanExtra(EXTRA_EXIT_APP, false);
        if (exit) {
            finish();
        } else {
            startActivity(new Intent(this, ActivitySplash.class));
        }
    }
}
