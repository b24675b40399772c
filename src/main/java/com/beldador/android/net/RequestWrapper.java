/*
 * Static entry points for sending requests through the shared HttpRequestClient: query methods
 * call get and post methods call post. Each wraps the listener in a response wrapper for no
 * payload (Void), one JSON object, a JSON array, or several objects returned as a map. All share
 * one configuration and, unless a query caller passes false, an interceptor that logs the user out
 * and opens the login screen on status -99. Helpers also toast network or result errors, with the
 * network-disabled toast throttled through static state shared by all callers.
 */
package com.beldador.android.net;

import android.content.Context;

import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.HttpRequest;
import com.brivezo.net.HttpRequestClient;
import com.brivezo.net.RequestConfiguration;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.HttpResponseWrapper;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.JSONArrayResponseWrapper;
import com.brivezo.net.wrapper.JSONObjectResponseWrapper;
import com.brivezo.net.wrapper.MultiJSONObjectResponseWrapper;
import com.brivezo.net.wrapper.VoidResponseWrapper;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.beldador.android.R;
import com.beldador.android.core.UserManager;
import com.beldador.android.ui.UIController;

import java.util.List;
import java.util.Map;

public final class RequestWrapper {
    /**
     * 8 * 1000 = 8000, compared against System.currentTimeMillis differences, so the gap is 8
     * seconds.
     */
    private static final long INTERVAL_TOAST_NETWORK_DISABLED = 8 * 1000;
    /**
     * Starting at -1 means the first call always shows the toast, since any current time minus -1
     * exceeds 8000. Static, so one value is shared by all callers.
     */
    private static long lastToastNetworkDisabled = -1;

    /**
     * One configuration object, with timeout 30000, is reused for every request sent from this
     * class.
     */
    private final static RequestConfiguration REQUEST_CONFIGURATION = new RequestConfiguration(
            new RequestConfiguration.Builder().setTimeout(30000));

    /**
     * The interceptor keeps no fields, so one instance serves every request.
     */
    private static HttpResponseWrapper.IPerformResponseInterceptor sLoginExpiredInterceptor =
            new LoginExpiredInterceptor();

    /**
     * Checks failed results for the login-expired status.
     */
    public static class LoginExpiredInterceptor implements HttpResponseWrapper.IPerformResponseInterceptor {

        @Override
        public boolean performFailsure(Context context, HttpResult result, AsyncHttpResponseHandler handler) {
            // Returns true only after running performLoginExpired for -99; any other status
            // returns false with nothing done here.
            if (result.getStatus() == ResultStatus.STATUS_LOGIN_EXPIRED) {
                performLoginExpired(context);
                return true;
            }
            return false;
        }

    }

    /**
     * 使用 Toast 提示 用户网络网络问题
     * <p>在$INTERVAL 时间内只提示一次
     *
     * @see #INTERVAL_TOAST_NETWORK_DISABLED
     */
    public static void toastNetworkDisabled(Context context) {
        String msg = TextUtil.getString(context, R.string.msg_network_disabled);
        long now = System.currentTimeMillis();
        // Example: a toast shows at 10000. A call at 15000 gives 5000, not above 8000, so nothing
        // shows and the stored time stays 10000. A call at 18001 shows again, because skipped
        // calls never move the window.
        if (now - lastToastNetworkDisabled > INTERVAL_TOAST_NETWORK_DISABLED) {
            lastToastNetworkDisabled = now;
            ToastUtil.showShort(context, msg);
        }

    }

    public static void toastResultError(Context context, HttpResult result) {
        // A null result shows nothing.
        if (result != null) {
            if (isNetworkDisabledResult(result)) {
                toastNetworkDisabled(context);
            } else {
                String msg = result.getMessage();
                // Falls back to the generic network-error string when the server message is empty.
                if (TextUtil.isEmpty(msg)) {
                    msg = TextUtil.getString(context, R.string.status_network_error);
                }

                ToastUtil.showShort(context, msg);
            }
        }
    }

    /**
     * 判断 {@link HttpResult} 是否为无网络情况
     */
    public static boolean isNetworkDisabledResult(HttpResult result) {
        // Unlike isLoginExpired this does not check for null, so the result must be non-null;
        // toastResultError checks that first.
        return result.getStatus() == -202;// 网络连接失败
    }

    /**
     * 检查是否因登录失效
     *
     * <p><strong>结果由接口返回结果决定:</strong></p>
     * {@link ResultStatus#STATUS_LOGIN_EXPIRED}
     *
     * @return true 登录已失效<br>
     * false 未失效
     */
    public static boolean isLoginExpired(HttpResult result) {
        // A null result counts as not expired.
        return result != null && result.getStatus() == ResultStatus.STATUS_LOGIN_EXPIRED;
    }

    /**
     * 登录失效
     */
    public static void performLoginExpired(Context context) {
        // LoginExpiredInterceptor calls this with the context passed to performFailsure, so the
        // logout and navigation use the failing request's context.
        Progress.dismissProgress();
        UserManager.logout(context);// 注销登录
        UIController.gotoActivityLogin(context);// to Login page
    }

    public static void query(Context context, HttpRequest request, IRespondListener<Void> listener) {
        // Defaults checkLoginExpired to true; callers can skip the login check only through the
        // four-argument form.
        query(context, request, listener, true);
    }

    public static void query(Context context, HttpRequest request, IRespondListener<Void> listener, boolean checkLoginExpired) {
        HttpResponseWrapper<Void> responseHandler = new VoidResponseWrapper(context, listener);
        // With false no interceptor is set, so a -99 result never triggers performLoginExpired
        // from here.
        if (checkLoginExpired) {
            responseHandler.setIPerformResponseInterceptor(sLoginExpiredInterceptor);
        }
        // The listener is typed Void, so it receives no decoded payload.
        HttpRequestClient.getInstance().get(context, request, REQUEST_CONFIGURATION, responseHandler);
    }

    public static <T> void queryObject(Context context, HttpRequest request, String jsonkey, Class<T> clazz, IRespondListener<T> listener) {
        queryObject(context, request, jsonkey, clazz, listener, true);
    }

    public static <T> void queryObject(final Context context, HttpRequest request, String jsonkey, Class<T> clazz, IRespondListener<T> listener, boolean checkLoginExpired) {
        // jsonkey and clazz go to the wrapper together, and the listener is typed to clazz.
        HttpResponseWrapper<T> responseHandler = new JSONObjectResponseWrapper<T>(context, jsonkey, clazz, listener);
        if (checkLoginExpired) {
            responseHandler.setIPerformResponseInterceptor(sLoginExpiredInterceptor);
        }
        HttpRequestClient.getInstance().get(context, request, REQUEST_CONFIGURATION, responseHandler);
    }

    public static <T> void queryArray(Context context, HttpRequest request, String jsonkey, Class<T> clazz,
                                      IRespondListener<List<T>> listener) {
        queryArray(context, request, jsonkey, clazz, listener, true);
    }

    public static <T> void queryArray(Context context, HttpRequest request, String jsonkey, Class<T> clazz,
                                      IRespondListener<List<T>> listener, boolean checkLoginExpired) {
        // Same pattern as queryObject, but the listener is typed List<T>.
        HttpResponseWrapper<List<T>> responseHandler = new JSONArrayResponseWrapper<T>(context, jsonkey, clazz, listener);
        if (checkLoginExpired) {
            responseHandler.setIPerformResponseInterceptor(sLoginExpiredInterceptor);
        }
        HttpRequestClient.getInstance().get(context, request, REQUEST_CONFIGURATION, responseHandler);
    }

    public static void queryObjects(Context context, HttpRequest request, String[] jsonkeys, Class<?>[] types,
                                    IRespondListener<Map<String, Object>> listener) {
        queryObjects(context, request, jsonkeys, types, listener, true);
    }

    public static void queryObjects(Context context, HttpRequest request, String[] jsonkeys, Class<?>[] types,
                                    IRespondListener<Map<String, Object>> listener, boolean checkLoginExpired) {
        // Keys and types go to one wrapper as two arrays, and the listener receives a Map from
        // String to Object.
        HttpResponseWrapper<?> responseHandler = new MultiJSONObjectResponseWrapper(context, jsonkeys, types, listener);
        if (checkLoginExpired) {
            responseHandler.setIPerformResponseInterceptor(sLoginExpiredInterceptor);
        }
        HttpRequestClient.getInstance().get(context, request, REQUEST_CONFIGURATION, responseHandler);
    }

    /**
     * POST variants have no checkLoginExpired switch; the interceptor is always attached.
     */
    public static void post(Context ctx, HttpRequest request, IRespondListener<Void> listener) {
        HttpResponseWrapper<Void> responseHandler = new VoidResponseWrapper(ctx, listener);
        responseHandler.setIPerformResponseInterceptor(sLoginExpiredInterceptor);
        HttpRequestClient.getInstance().post(ctx, request, REQUEST_CONFIGURATION, responseHandler);
    }

    /**
     * Mirrors queryObject, but sends through post and always checks for expired login.
     */
    public static <T> void postObject(Context ctx, HttpRequest request, String jsonkey, Class<T> clazz, IRespondListener<T> listener) {
        HttpResponseWrapper<T> responseHandler = new JSONObjectResponseWrapper<T>(ctx, jsonkey, clazz, listener);
        responseHandler.setIPerformResponseInterceptor(sLoginExpiredInterceptor);
        HttpRequestClient.getInstance().post(ctx, request, REQUEST_CONFIGURATION, responseHandler);
    }

    /**
     * Mirrors queryArray, but sends through post and always checks for expired login.
     */
    public static <T> void postArray(Context ctx, HttpRequest request, String jsonkey, Class<T> clazz, IRespondListener<List<T>> listener) {
        HttpResponseWrapper<List<T>> responseHandler = new JSONArrayResponseWrapper<T>(ctx, jsonkey, clazz, listener);
        responseHandler.setIPerformResponseInterceptor(sLoginExpiredInterceptor);
        HttpRequestClient.getInstance().post(ctx, request, REQUEST_CONFIGURATION, responseHandler);
    }

}
