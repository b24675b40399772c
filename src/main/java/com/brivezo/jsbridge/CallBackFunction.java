package com.brivezo.jsbridge;

/**
 * Sends a reply back to the JavaScript side.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
