package com.brivezo.net;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * A running request as tracked by HttpRequestClient. Both are held weakly, so tracking keeps
 * neither a finished task nor its handler (and the handler's Context) alive.
 */
public class FutureData {
    public final WeakReference<Future<?>> future;
    public final WeakReference<AsyncHttpResponseHandler> handler;

    public FutureData(Future<?> future, AsyncHttpResponseHandler handler) {
        this.future = new WeakReference<Future<?>>(future);
        this.handler = new WeakReference<AsyncHttpResponseHandler>(handler);
    }
}
