package com.brivezo.net;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Builds the HTTP client used for each request, with the limits of the request's configuration.
 */
public final class HttpClientGenerator {

    private HttpClientGenerator() {
    }

    /**
     * Connect and read timeouts, socket buffer and retry count come from the given configuration;
     * HttpRequest consults the retry handler only when its configuration enables retries.
     * gzip/deflate answers (MovieRequest asks for them) are decoded transparently. When the JVM
     * properties http.proxyHost (and optionally http.proxyPort, default 80) are set, every request
     * is routed through that proxy.
     */
    public static DefaultHttpClient createDefault(RequestConfiguration config) {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, config.encoding);
        HttpConnectionParams.setConnectionTimeout(params, config.socketTimeout);
        HttpConnectionParams.setSoTimeout(params, config.socketTimeout);
        HttpConnectionParams.setSocketBufferSize(params, config.socketBufferSize);
        HttpConnectionParams.setTcpNoDelay(params, true);

        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null && proxyHost.length() > 0) {
            int proxyPort = 80;
            String port = System.getProperty("http.proxyPort");
            if (port != null && port.length() > 0)
                proxyPort = Integer.parseInt(port.trim());
            ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, proxyPort));
        }

        DefaultHttpClient client = new DefaultHttpClient(params);
        client.setHttpRequestRetryHandler(
                new DefaultHttpRequestRetryHandler(config.maxRetryCount, false));
        client.addResponseInterceptor(new ResponseContentEncoding());
        return client;
    }
}
