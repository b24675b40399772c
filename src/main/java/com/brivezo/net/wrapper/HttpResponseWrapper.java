/*
 * Adapts the raw callbacks of AsyncHttpResponseHandler to a typed IRespondListener. A subclass
 * turns the response body into T through performSuccessResult, and this class decides which
 * listener method receives it. Status 0 means success for both cached and final results. Any other
 * status, or a parse exception in onFinish, goes through performFailure, where an optional
 * interceptor may take over before onFailure is called. Listener calls are skipped when no
 * listener was given.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.brivezo.framework.R;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.TextUtil;

public abstract class HttpResponseWrapper<T> extends AsyncHttpResponseHandler {
    protected Context mContext;
    protected IRespondListener<T> mWrapListener;
    /**
     * Set after construction; while it is null, failures go straight to the listener.
     */
    private IPerformResponseInterceptor mResponseInterceptor;

    public HttpResponseWrapper(Context context, IRespondListener<T> wrapListener) {
        mContext = context;
        mWrapListener = wrapListener;
    }

    /**
     * 当请求开始时，不根据Http请求是否成功，默认执行IRespondListener.onStart回调方法
     */
    @Override
    public void onStart() {
        if (mWrapListener != null)
            mWrapListener.onStart();
    }

    /**
     * 当请求过程中获取到缓存数据时，不根据Http请求是否成功，默认执行IRespondListener.onFetchCache回调方法
     */
    @Override
    public void onFetchCache(HttpResult result) {
        // A cached result with a non-zero status reaches the listener as null instead of being
        // parsed.
        final int status = result.getStatus();
        if (status == 0) {
            // Unlike onFinish, this call does not catch parse exceptions, so they propagate to the
            // caller.
            T t = performSuccessResult(result);
            if (mWrapListener != null) {
                mWrapListener.onFetchCache(t);
            }
        } else {
            if (mWrapListener != null) {
                mWrapListener.onFetchCache(null);
            }
        }
    }

    /**
     * 当请求完毕时，根据Http请求是否成功，执行不同的回调方法
     * <p/>
     * 1>、回调IRespondListener.onSuccess方法时：
     * a、对应的业务成功；
     * b、本地的JSON数据解析无异常；
     * 2>、回调IRespondListener.onFailure方法时：
     * a、对应的业务不成功；
     * b、本地的JSON数据解析发生异常；
     * c、网络层请求失败；
     */
    @Override
    public void onFinish(HttpResult result) {
        final int status = result.getStatus();
        if (status == 0) {
            T t;
            try {
                // Only exceptions thrown while parsing the result are caught. Such a result is
                // then reported as failure -204.
                t = performSuccessResult(result);
            } catch (Exception e) {
                e.printStackTrace();
                // The code passed is -204, while the result itself still carries status 0.
                performFailure(-204, result);
                return;
            }
            performSuccess(t, result);
        } else {
            // For other failures, the result's own status becomes the error code.
            performFailure(result.getStatus(), result);
        }
    }

    /**
     * 当请求被取消时，默认执行IRespondListener.onCancel回调方法
     */
    @Override
    public void onCancel(int reason) {
        if (mWrapListener != null) {
            mWrapListener.onCancel(reason);
        }
    }

    /**
     * 请求结束时，根据请求返回结果，回调对应的成功方法。
     * <p/>
     * 继承该方法时，一定要记得调用super.performSuccess方法
     * <p/>
     * 注意：
     * 请求成功时，需要判断业务是否成功（该状态由服务端返回），与Http请求的成功失败是两码事。
     *
     * @param t       T对应的Model对象
     * @param result  Http请求结果
     */
    protected void performSuccess(T t, HttpResult result) {
        if (mWrapListener != null) {
            // Both overloads are called in order, so a listener that overrides both receives two
            // calls for one response.
            mWrapListener.onSuccess(t);
            mWrapListener.onSuccess(t, result);
        }
    }

    /**
     * 请求失败时调用
     */
    private void performFailure(int errorCode, HttpResult result) {
        // The interceptor gets the first chance; returning true stops both the message lookup and
        // onFailure.
        if (mResponseInterceptor == null
                || !mResponseInterceptor.performFailsure(mContext, result, this)) {
            String msg = result.getMessage();
            // An empty message is replaced by the default network-unavailable string from
            // resources.
            if (TextUtil.isEmpty(msg))
                msg = TextUtil.getString(mContext, R.string.network_unable_default);
            if (mWrapListener != null)
                mWrapListener.onFailure(errorCode, msg, result);
        }
    }

    /**
     * 设置failure拦截器，由拦截器决定是否执行默认的failure方法
     */
    public void setIPerformResponseInterceptor(IPerformResponseInterceptor interceptor) {
        this.mResponseInterceptor = interceptor;
    }

    /**
     * 业务请求成功时，将请求结果解析为指定的Model对象T，如果有异常则抛出
     */
    protected abstract T performSuccessResult(HttpResult result);

    public interface IPerformResponseInterceptor {
        /**
         * 请求失败时，由失败拦截器决定是否执行默认的failure方法
         * <p/>
         * 如果返回true，则表示完全由拦截器自己处理失败逻辑，框架不再处理；
         * 如果返回false，则表示failure方法传递给框架处理，框架会回调onFailure方法
         */
        public boolean performFailsure(Context context, HttpResult result, AsyncHttpResponseHandler handler);
    }
}
