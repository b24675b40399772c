/*
 * Submits HttpRequest objects to the shared thread pool and keeps a registry of their futures and
 * handlers, keyed by Context and by each request's URL key, so callers can cancel everything
 * started for a Context or one specific request. get and post give the request its method, an
 * HttpClient from the configuration and the handler, then sendRequest applies the configuration
 * and submits it. A finishing HttpRequest calls remove with the same two keys, while cancellation
 * cancels the future, calls the handler's onCancel and drops the entries. The single instance is
 * created lazily through a holder class.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.net.core.DoubleKeyHashMap;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.ThreadPoolManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpRequestClient {
    /**
     * Static, but created by the private constructor, which the holder class runs once.
     */
    private static DoubleKeyHashMap<Context, String, FutureData> requestMap;

    private HttpRequestClient() {
        requestMap = new DoubleKeyHashMap<Context, String, FutureData>();
    }

    public static HttpRequestClient getInstance() {
        return InternalClientHolder.sInstance;
    }

    public void get(Context context, HttpRequest request, AsyncHttpResponseHandler handler) {
        get(context, request, null, handler);
    }

    /**
     * A null config falls back to the default; the same config both builds the HttpClient and
     * replaces the request's own configuration in sendRequest.
     */
    public void get(Context context, HttpRequest request, RequestConfiguration config,
            AsyncHttpResponseHandler handler) {
        if (config == null)
            config = RequestConfiguration.createDefault();

        DefaultHttpClient httpClient = HttpClientGenerator.createDefault(config);

        request.setHttpMethod(HttpMethod.GET).setHttpClient(httpClient)
                .setHttpResponseHandler(handler);

        sendRequest(context, request, config, handler);
    }

    public void post(Context context, HttpRequest request, AsyncHttpResponseHandler handler) {
        post(context, request, null, handler);
    }

    public void post(Context context, HttpRequest request, RequestConfiguration config,
            AsyncHttpResponseHandler handler) {
        if (config == null)
            config = RequestConfiguration.createDefault();

        DefaultHttpClient httpClient = HttpClientGenerator.createDefault(config);

        request.setHttpMethod(HttpMethod.POST).setHttpClient(httpClient)
                .setHttpResponseHandler(handler);

        sendRequest(context, request, config, handler);
    }

    private void sendRequest(Context context, HttpRequest httpRequest,
            RequestConfiguration config, AsyncHttpResponseHandler handler) {
        // Taken before submission; it matches the key HttpRequest computes in run() only while the
        // URL and params stay unchanged.
        final String urlKey = httpRequest.createUrlKey();
        httpRequest.setHttpRequestConfiguration(config);
        startRequestFuture(context, urlKey, httpRequest, handler);
    }

    private void startRequestFuture(Context context, final String urlKey, HttpRequest httpRequest,
            AsyncHttpResponseHandler handler) {
        // Registered after submission, under the same lock as remove(), so the entry HttpRequest
        // removes when it finishes is always in place first.
        synchronized (this) {
            final Future<?> request = ThreadPoolManager.submit(httpRequest);
            final FutureData futureData = new FutureData(request, handler);
            requestMap.put(context, urlKey, futureData);
        }
    }

    public void cancelRequests(Context context) {
        cancelRequests(context, true);
    }

    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        // Entries whose future or handler reference is empty are skipped; with
        // mayInterruptIfRunning true a running HttpRequest sees its interrupt flag and stops
        // delivering results.
        ConcurrentHashMap<String, FutureData> workMap = requestMap.get(context);
        Set<Map.Entry<String, FutureData>> entrys = workMap == null ? null : workMap.entrySet();
        FutureData futureData;
        if (entrys != null) {
            for (Map.Entry<String, FutureData> entry : entrys) {
                futureData = entry.getValue();
                if (futureData != null) {
                    if (futureData.future != null && futureData.future.get() != null) {
                        futureData.future.get().cancel(mayInterruptIfRunning);
                    }
                    if (futureData.handler != null && futureData.handler.get() != null) {
                        futureData.handler.get().onCancel(22);
                    }
                }
            }
        }
        // Every entry for the context is dropped, including ones whose future had already
        // completed.
        requestMap.remove(context);
    }

    public void cancelRequests(Context context, HttpRequest request, boolean mayInterruptIfRunning) {
        final String urlKey = request.createUrlKey();
        // The entry is found by URL key, so two requests with the same URL and parameters under
        // one context share one key.
        FutureData futureData = requestMap.get(context, urlKey);
        if (futureData != null) {
            if (futureData.future != null && futureData.future.get() != null) {
                futureData.future.get().cancel(mayInterruptIfRunning);
            }
            if (futureData.handler != null && futureData.handler.get() != null) {
                futureData.handler.get().onCancel(22);
            }
        }

        requestMap.remove(context, urlKey);
    }

    /**
     * HttpRequest.notifyFinishMessage calls this when a request completes.
     */
    public synchronized void remove(Context context, String urlKey) {
        requestMap.remove(context, urlKey);
    }

    /**
     * Forgets every registered request without cancelling any or notifying handlers.
     */
    public void clear() {
        requestMap.clear();
    }

    /**
     * The JVM initializes this class, and so the single client, on the first getInstance call.
     */
    private static class InternalClientHolder {
        private static HttpRequestClient sInstance = new HttpRequestClient();
    }
}
