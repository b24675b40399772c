package com.brivezo.jsbridge;

/** 
 * Simple impl of BridgeHandler
 */ 
public class SimpleBridgeHandler implements BridgeHandler {

    /**
     * Ignores the data and never calls the callback, so no reply is sent.
     */
    @Override
    public void handler(String data, CallBackFunction function) {
    }
}
