/*
 * Base activity that logs analytics through UMeng and gives subclasses shared result and back-key
 * handling. Each resume logs an enter event and starts page timing; each pause logs an exit event
 * and ends it. A child started with startActivityForRefreshResult can call setRefreshResult to
 * finish with a private result code, which onActivityResult here turns into an
 * onActivityRefreshResult call on the parent. The back key goes through performBackPressed, which
 * first asks the onBackButtonPressed hook and otherwise finishes with RESULT_CANCELED.
 */
package com.beldador.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brivezo.app.BaseActivity;
import com.beldador.android.core.UMeng;

public class ActivityBase extends BaseActivity {

    private static final int REQUEST_CODE_NAVIGATE_TO = 5000;
    private static final int RESULT_CODE_NEED_REFRESH = 5001;

    /**
     * Field initializers run on each instance, so getClass() gives the concrete subclass: an
     * ActivityGuide logs "enter_ActivityGuide" and "exit_ActivityGuide".
     */
    private final String umengEnterEvent = "enter_" + getClass().getSimpleName();
    private final String umengExitEvent = "exit_" + getClass().getSimpleName();

    protected final String TAG = "ui." + getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        UMeng.event(this, umengEnterEvent);

        UMeng.resume(this);

        // 页面统计
        UMeng.pageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        UMeng.event(this, umengExitEvent);

        // 统计时长
        UMeng.pause(this);

        // 页面统计
        UMeng.pageEnd(this);
    }

    protected void startActivityForRefreshResult(Intent intent) {
        // Only launches made through this method use REQUEST_CODE_NAVIGATE_TO, so only they can
        // reach onActivityRefreshResult.
        startActivityForResult(intent, REQUEST_CODE_NAVIGATE_TO);
    }

    /**
     * Empty hook. It runs only when a child started by startActivityForRefreshResult finished with
     * RESULT_CODE_NEED_REFRESH.
     */
    protected void onActivityRefreshResult(Intent data) {
    }

    /**
     * 设置了刷新数据的回调, 获取别的页面刷新的resultCode时, 这个ActivityBase也finish
     *
     * @param data
     */
    protected void setRefreshResult(Intent data) {
        // Finishing right after setting the result sends RESULT_CODE_NEED_REFRESH straight back to
        // the parent's onActivityResult.
        this.setResult(RESULT_CODE_NEED_REFRESH, data);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 102 goes to the login hooks. Every result other than RESULT_OK, including
        // RESULT_CANCELED, counts as failure.
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                onLoginResultSuccess(data);
            } else {
                onLoginResultFailure(data);
            }
        } else if (requestCode == REQUEST_CODE_NAVIGATE_TO) {
            // Other result codes from a refresh launch, such as a plain back press, are ignored.
            if (resultCode == RESULT_CODE_NEED_REFRESH) {
                onActivityRefreshResult(data);
            }
        }
    }

    protected void onLoginResultSuccess(Intent data) {
    }

    protected void onLoginResultFailure(Intent data) {
    }

    protected void performBack(int resultCode) {
        // Hands the intent this activity was started with back to the caller as the result data.
        performBack(resultCode, getIntent());
    }

    protected void performBack(int resultCode, Intent intent) {
        setResult(resultCode, intent);
        finish();
    }

    /**
     * 是否处理了返回键事件
     */
    protected boolean onBackButtonPressed() {
        // Subclasses return true to consume the back press, which stops the default
        // cancel-and-finish.
        return false;
    }

    protected void performBackPressed() {
        if (!onBackButtonPressed()) {
            performBack(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // The back key is always reported as handled, even when the hook consumed it and nothing
        // finished, so the system's own back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            performBackPressed();

            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }
}
