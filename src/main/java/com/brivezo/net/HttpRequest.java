/*
 * Runs one HTTP request on a worker thread as a Runnable. run() reports a start, looks up a cached
 * response under the request's URL key and reports it, and finishes early with that cache when it
 * is successful, cacheable for the action and not expired; otherwise it checks connectivity and
 * executes through makeRequestWithRetries and makeRequest. Completed outcomes, cache hits and
 * failures alike, end in notifyFinishMessage, which hands the result to the handler and removes
 * this request's entry from HttpRequestClient. The HTTP client must be set with setHttpClient
 * before run(), as HttpRequestClient's get and post do. The thread's interrupt flag, set by
 * Future.cancel(true), is checked between steps so a cancelled request stops delivering results.
 */
package com.brivezo.net;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.core.Configurators;
import com.brivezo.log.Log;
import com.brivezo.net.cache.CacheData;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.exception.UnexceptedResponseException;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class HttpRequest implements Runnable {
    private static final String TAG = "net.HttpRequest";

    /**
     * Every request starts as GET; HttpRequestClient's get and post overwrite it through
     * setHttpMethod.
     */
    private static final HttpMethod DEFAULT_HTTP_METHOD = HttpMethod.GET;
    protected Context mContext;
    protected RequestParams mParams;
    /**
     * Never null after construction; its encoding decodes response bodies and its retryRequest
     * flag decides whether general I/O failures are retried.
     */
    private RequestConfiguration mConfiguration;

    private HttpMethod mMethod;
    private String mUrl;
    /**
     * Must be set before run(), because makeRequestWithRetries reads its retry handler and
     * makeRequest executes through it.
     */
    private DefaultHttpClient mHttpClient;
    /**
     * Passed to the retry handler with each retry decision; defaults to a synchronized wrapper
     * around a BasicHttpContext.
     */
    private HttpContext mHttpContext;
    private AsyncHttpResponseHandler mResponseHandler;
    /**
     * Attempts counted for retries; pre-incremented before each retry decision, so the first one
     * sees 1. Nothing resets it, so running this object again keeps counting.
     */
    private int executionCount;

    public HttpRequest(Context context, String url, RequestParams params) {
        this(context, url, params, null);
    }

    public HttpRequest(Context context, String url, RequestParams params,
            RequestConfiguration config) {
        this(context, url, params, config, null);
    }

    public HttpRequest(Context context, String url, RequestParams params,
            RequestConfiguration config, HttpContext httpContext) {
        mContext = context;
        mUrl = url;
        mParams = params;
        mMethod = DEFAULT_HTTP_METHOD;

        setHttpRequestConfiguration(config);
        setHttpContext(httpContext);
    }

    /**
     * Null selects RequestConfiguration.createDefault(); HttpRequestClient.sendRequest calls this
     * again, so the configuration given to get or post replaces the constructor's.
     */
    public HttpRequest setHttpRequestConfiguration(RequestConfiguration config) {
        if (config == null)
            mConfiguration = RequestConfiguration.createDefault();
        else
            mConfiguration = config;
        return this;
    }

    HttpRequest setHttpMethod(HttpMethod method) {
        mMethod = method;
        return this;
    }
    
    HttpMethod getHttpMethod() {
        return mMethod;
    }

    HttpRequest setHttpClient(DefaultHttpClient httpClient) {
        mHttpClient = httpClient;
        return this;
    }

    HttpRequest setHttpContext(HttpContext httpContext) {
        if (httpContext == null)
            mHttpContext = new SyncBasicHttpContext(new BasicHttpContext());
        else
            mHttpContext = httpContext;
        return this;
    }

    HttpRequest setHttpResponseHandler(AsyncHttpResponseHandler handler) {
        mResponseHandler = handler;
        return this;
    }

    /**
     * Looks up the entry for the full URL key; run() treats a null entry or empty data as no
     * cache.
     */
    private CacheData tryFetchFromCache(String urlKey) {
        log(3, "try fetch from JSON cache");
        return RequestCacheManager.getCacheData(urlKey);
    }

    /**
     * Stores the body only when caching is enabled globally and RequestCacheManager judges the
     * result a success for this action, whose expiry time is also used. makeRequest calls this
     * after the handler already has the result.
     */
    private void saveCache(String key, HttpResult result) {
        if (Configurators.isCacheable() && result != null) {
            String action = mParams.getAction();
            if (RequestCacheManager.isResultSuccess(mParams.action, result)) {
                long expireTime = RequestCacheManager.getExpireTime(action);
                RequestCacheManager.saveCacheData(action, key, result.getData(), expireTime);
            }
        }
    }

    private void notifyStartMessage() {
        if (mResponseHandler != null)
            mResponseHandler.sendStartMessage();
    }

    private void notifyFetchCacheMessage(HttpResult result) {
        if (mResponseHandler != null)
            mResponseHandler.sendCacheMessage(result);
    }

    /**
     * Closing step of each completed path: logs, delivers the result if a handler is set, then
     * drops this request's entry from HttpRequestClient so later cancel calls no longer find it.
     */
    private void notifyFinishMessage(HttpResult result, String urlKey) {
        log(4, "request finished --> url: " + urlKey
                + ", result: " + (result != null ? (Object) result : "NULL"));
        if (mResponseHandler != null) {
            mResponseHandler.sendFinishMessage(result);
        }
        HttpRequestClient.getInstance().remove(mContext, urlKey);
    }

    /**
     * 生成HttpRequest,根据请求方式不同而生成不同的HttpUriRequest:<br>
     * GET - HttpGet <br>
     * POST - HttpPost <br>
     * PUT - HttpPut <br>
     * DELETE - HttpDelete
     */
    private HttpUriRequest createUriRequest() {
        HttpUriRequest request = null;

        if (mMethod == HttpMethod.GET) {
            // GET and DELETE carry the parameters in the query string by reusing the URL key; POST
            // and PUT send the bare URL with the parameters as the body entity.
            String urlGet = createUrlKey();
            request = new HttpGet(urlGet);
            log(4, "begin GET request: ");
            log(4, "--> " + urlGet);
        } else if (mMethod == HttpMethod.POST) {
            request = new HttpPost(mUrl);
            ((HttpPost) request).setEntity(createPostEntity());
            log(4, "begin POST request");
        } else if (mMethod == HttpMethod.PUT) {
            request = new HttpPut(mUrl);
            ((HttpPut) request).setEntity(createPostEntity());
            log(4, "begin PUT request");
        } else if (mMethod == HttpMethod.DELETE) {
            String urlDelete = createUrlKey();
            request = new HttpDelete(urlDelete);
            log(4, "begin DELETE request");
        }

        return request;
    }

    /**
     * Builds the key for the cache, for HttpRequestClient's map and for GET and DELETE URIs: mUrl,
     * then '?', then the encoded parameters. If params encode to "a=1&b=2" the key is mUrl +
     * "?a=1&b=2"; with null params it is mUrl + "?".
     */
    String createUrlKey() {
        return mUrl + "?" + encodeParameters(mParams);
    }

    protected HttpEntity createPostEntity() {
        return mParams.getPostEntity();
    }

    protected HttpEntity createPutEntity() {
        return mParams.getPostEntity();
    }

    @Override
    public void run() {
        notifyStartMessage();

        final String urlKey = createUrlKey();

        // A request interrupted before this point returns without a finish message, though a start
        // was already reported.
        if (Thread.currentThread().isInterrupted())
            return;

        HttpResult cacheResult = null;// 最新的缓存数据
        // The cache is read for each request, and the cached or empty result is sent to the
        // handler before deciding whether to go to the network.
        CacheData cache = tryFetchFromCache(urlKey);
        if (cache != null && !TextUtils.isEmpty(cache.data)) {
            cacheResult = makeHttpResult(cache.data);
        }

        // When there is no usable cache entry, the handler receives an empty result instead of
        // null.
        if (cacheResult == null)
            cacheResult = HttpResultFactory.makeEmptyResult();

        notifyFetchCacheMessage(cacheResult);

        // 缓存可用,中断本次请求
        if (cacheResult != null && cacheResult.isSuccess()) {
            // The cached result ends the request only when the action allows answering from cache
            // and expiredTime, compared with System.currentTimeMillis(), is still ahead; for
            // example an entry expiring 1000 ms from now finishes here.
            if (RequestCacheManager.isRespondCacheable(mParams.getAction())) {
                long nowl = System.currentTimeMillis();
                if (cache.expiredTime > nowl && !Thread.currentThread().isInterrupted()) {
                    log(4, "fetched cache data: " + cacheResult);
                    notifyFinishMessage(cacheResult, urlKey);
                    return;
                }
            }
        }

        // Without connectivity the request finishes with a network-disabled result and no attempt
        // is made.
        if (!NetworkManager.isNetworkAvailable(mContext)) {
            log(5, "------ NETWORK IS DISABLED");

            if (!Thread.currentThread().isInterrupted()) {
                notifyFinishMessage(
                        HttpResultFactory.makeNetworkDisabledResult(mContext),
                        urlKey);
                return;
            }
        }

        // makeRequestWithRetries throws only after retries are exhausted; that case is reported as
        // the default exception result.
        try {
            makeRequestWithRetries(urlKey);
        } catch (IOException e) {
            e.printStackTrace();
            notifyFinishMessage(HttpResultFactory.makeDefaultExceptionResult(), urlKey);
        }
    }

    private void makeRequestWithRetries(String urlKey) throws IOException {
        boolean retry = true;
        IOException cause = null;
        HttpRequestRetryHandler retryHandler = mHttpClient.getHttpRequestRetryHandler();
        while (retry) {
            try {
                makeRequest(urlKey);
                return;
            } catch (UnknownHostException e) {
                notifyFinishMessage(HttpResultFactory.makeUnknownHostResult(), urlKey);
                return;
            } catch (SocketException e) {
                notifyFinishMessage(HttpResultFactory.makeSocketExceptionResult(), urlKey);
                return;
            } catch (SocketTimeoutException e) {
                notifyFinishMessage(HttpResultFactory.makeTimeoutResult(), urlKey);
                return;
            } catch (IOException e) {
                // Other IOExceptions are retried only when the configuration enables it; the retry
                // handler decides from the cause, the attempt count and mHttpContext, and when it
                // says no the loop ends with the last cause kept.
                if (mConfiguration.retryRequest) {
                    cause = e;
                    retry = retryHandler.retryRequest(cause,
                            ++executionCount, mHttpContext);
                } else {// 无需重访问,直接关闭请求
                    notifyFinishMessage(HttpResultFactory.makeDefaultExceptionResult(), urlKey);
                    return;
                }
            } catch (NullPointerException e) {
                // HttpClient may throw an NPE while executing; treat it as an IOException
                if (mConfiguration.retryRequest) {
                    cause = new IOException("NPE in HttpClient" + e.getMessage());
                    retry = retryHandler.retryRequest(cause,
                            ++executionCount, mHttpContext);
                } else {// 无需重访问,直接关闭请求
                    notifyFinishMessage(HttpResultFactory.makeDefaultExceptionResult(), urlKey);
                    return;
                }
            }
        }

        // Reached only after the retry handler refused another attempt; run() turns this into the
        // default exception result.
        ConnectException ex = new ConnectException();
        ex.initCause(cause);
        throw ex;
    }

    private void makeRequest(String urlKey) throws IOException {
        // An interrupted thread makes no attempt and sends nothing, and makeRequestWithRetries
        // then returns as if the request succeeded.
        if (!Thread.currentThread().isInterrupted()) {
            try {
                // Subclass hooks: onStartRequest runs before every attempt, retries included, and
                // addHeaders can add headers to each newly built request.
                onStartRequest();

                final HttpUriRequest request = createUriRequest();
                addHeaders(request);
                Header[] headers = request.getAllHeaders();
                if (Log.isEnabled() && headers != null) {
                    Log.i(TAG, "--> URL Headers: \n");
                    for (Header header : headers) {
                        Log.i(TAG, header.getName() + ":" + header.getValue() + "\n");
                    }
                }
                HttpResponse response = mHttpClient.execute(request);
                if (!Thread.currentThread().isInterrupted()) {
                    try {
                        // Failures while processing the response become the response-illegal
                        // result and never reach the retry loop.
                        HttpResult result = processHttpResponse(response);
                        if (!Thread.currentThread().isInterrupted()) {
                            notifyFinishMessage(result, urlKey);
                            // The cache is written after the handler is notified, and only when
                            // the thread was not interrupted.
                            saveCache(urlKey, result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!Thread.currentThread().isInterrupted()) {
                            notifyFinishMessage(HttpResultFactory.makeResponseIllegalResult(),
                                    urlKey);
                        }
                    }
                } else {
                    // When cancelled during execution, the body is consumed so the connection is
                    // released, and no result is delivered.
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        entity.consumeContent();
                    }
                }
            } catch (IOException e) {
                // I/O errors of a cancelled request are swallowed, so they are neither retried nor
                // reported.
                if (!Thread.currentThread().isInterrupted()) {
                    throw e;
                }
            }
        }
    }

    protected HttpResult makeHttpResult(String data) {
        return HttpResultFactory.makeResult(data);
    }

    protected String encodeParameters(RequestParams params) {
        return params == null ? "" : params.encodeUrlParams();
    }

    /**
     * Hooks for subclasses; both do nothing here.
     */
    protected void addHeaders(HttpUriRequest request) {};

    protected void onStartRequest() {};

    private HttpResult processHttpResponse(HttpResponse response) throws IllegalStateException,
            IOException, UnexceptedResponseException {
        HttpEntity entity = response.getEntity();
        // A response with no entity yields zero bytes, so the body is an empty string.
        InputStream is = entity != null ? entity.getContent() : null;
        byte[] bytes = is != null ? readStream(is) : new byte[0];

        String data = new String(bytes, mConfiguration.encoding);

        // should be [200~299]
        int resCode = response.getStatusLine().getStatusCode();
        // Integer division keeps only the status class: 204 / 100 is 2 and the body is parsed as
        // success, while 304 / 100 is 3 and gives the default exception result without reading the
        // body.
        return resCode / 100 == 2 ? processResponseSuccess(data)
                : processResponseFailure(data);
    }

    private HttpResult processResponseSuccess(String data)
            throws UnexceptedResponseException {
        Log.i(TAG, "request server response success.\n --response: ");
        Log.i(TAG, data);
        return makeHttpResult(data);
    }

    private HttpResult processResponseFailure(String data) {
        log(6, "request server response code not 200.", data);
        return HttpResultFactory.makeDefaultExceptionResult();
    }

    /**
     * Builds the message only when logging is enabled; each non-null extra follows the hint on its
     * own line, and null extras are skipped.
     */
    private void log(int priority, String hint, Object... extras) {
        if (Log.isEnabled()) {
            StringBuilder message = new StringBuilder();
            message.append(hint);
            if (extras != null) {
                for (Object obj : extras) {
                    if (obj != null) {
                        message.append("\n");
                        message.append(obj.toString());
                    }
                }
            }
            Log.log(priority, TAG, message);
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams; the
     * whole body is held in memory.
     */
    public static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        bout.close();
        is.close();
        return bout.toByteArray();
    }
}
