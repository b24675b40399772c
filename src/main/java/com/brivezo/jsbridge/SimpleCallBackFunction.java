package com.brivezo.jsbridge;

/**
 * Discards the response data, for calls that need no reply handling.
 */
public class SimpleCallBackFunction implements CallBackFunction {
    /**
     * this implementation should be implement by user
     */
    @Override
    public void onCallBack(String data) {
        
    }
}
