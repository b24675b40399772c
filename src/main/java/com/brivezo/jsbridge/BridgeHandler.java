package com.brivezo.jsbridge;

/**
 * Handles a message sent from JavaScript; the reply, if any, goes through function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
