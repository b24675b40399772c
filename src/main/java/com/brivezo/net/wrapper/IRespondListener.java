package com.brivezo.net.wrapper;

import com.brivezo.net.result.HttpResult;

/**
 * Callbacks of a wrapped request, run on the main thread. On success both onSuccess overloads
 * are called, the one-argument version first.
 */
public interface IRespondListener<T> {
    void onStart();

    /**
     * The cached value, or null when there is no usable cache.
     */
    void onFetchCache(T t);

    void onFailure(int error, String msg, HttpResult result);

    void onSuccess(T t);

    void onSuccess(T t, HttpResult result);

    void onCancel(int reason);
}
