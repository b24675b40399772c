package com.brivezo.net;

import android.os.Handler;
import android.os.Looper;

import com.brivezo.net.result.HttpResult;

/**
 * Receives the stages of one request. HttpRequest calls the send* methods on its worker thread;
 * each posts the matching on* callback to the main thread, in call order. onCancel is called
 * directly by HttpRequestClient.
 */
public abstract class AsyncHttpResponseHandler {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void onStart() {
    }

    public void onFetchCache(HttpResult result) {
    }

    public void onFinish(HttpResult result) {
    }

    public void onCancel(int reason) {
    }

    public void sendStartMessage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    public void sendCacheMessage(final HttpResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFetchCache(result);
            }
        });
    }

    public void sendFinishMessage(final HttpResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFinish(result);
            }
        });
    }

    /**
     * A handler with no-op callbacks; override the ones needed.
     */
    public static class SimpleHttpResponseHandler extends AsyncHttpResponseHandler {
    }
}
