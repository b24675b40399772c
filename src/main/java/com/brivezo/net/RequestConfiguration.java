/*
 * Holds immutable request settings made through the nested Builder: the constructor copies each
 * value from the builder once, and the Builder starts every setting at the defaults declared here,
 * so createDefault yields an all-default configuration. The package-private fields are read
 * directly within the package, for instance encoding and retryRequest by HttpRequest.
 */
package com.brivezo.net;

import com.brivezo.net.core.HttpMethod;

/**
 * 请求配置项
 */
public class RequestConfiguration {
	private static final String DEFAULT_ENCODING = "utf-8";
	private static final boolean DEFAULT_RETRY_REQUEST = false;

    /**
     * Holds the builder's array by reference; by default it is the one static array containing
     * GET, shared by every default configuration.
     */
    final HttpMethod[] rejectHttpMethod;
    final RejectRegular rejectRegular;
    final String encoding;
    /**
     * False by default, so HttpRequest reports a general I/O failure at once instead of asking the
     * retry handler.
     */
    final boolean retryRequest;
    final int maxRetryCount;
    final int maxConnectionCount;
    final int socketTimeout;
    final int socketBufferSize;

    /**
     * Copies without checks: negative counts or timeouts, a null encoding or a null array pass
     * through unchanged.
     */
    public RequestConfiguration(Builder builder) {
        rejectHttpMethod = builder.rejectHttpMethod;
        rejectRegular = builder.rejectRegular;
        encoding = builder.encoding;
        retryRequest = builder.retryRequest;
        maxRetryCount = builder.maxRetryCount;
        maxConnectionCount = builder.maxConnectionCount;
        socketTimeout = builder.socketTimeout;
        socketBufferSize = builder.socketBufferSize;
    }

    public static RequestConfiguration createDefault() {
        return new Builder().build();
    }

    private static final HttpMethod[] DEFAULT_REJECT_HTTP_METHOD = { HttpMethod.GET }; 
    private static final RejectRegular DEFAULT_REJECT_REGULAR = RejectRegular.Abort;
    private static final int DEFAULT_MAX_RETRY_COUNT = 5;
    private static final int DEFAULT_MAX_CONNECTIONS = 10;
    private static final int DEFAULT_SOCKET_TIMEOUT = 20000;
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;

    /**
     * Compares by identity with each listed method; a null or empty array rejects nothing, while
     * the default {GET} gives true for GET and false for POST.
     */
    boolean isRejectHttpMethod(HttpMethod method) {
        if(rejectHttpMethod != null){
            for (HttpMethod rejectMethod : rejectHttpMethod) {
                if (rejectMethod == method) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class Builder {
        private HttpMethod[] rejectHttpMethod = DEFAULT_REJECT_HTTP_METHOD;
        private RejectRegular rejectRegular = DEFAULT_REJECT_REGULAR;
        private String encoding = DEFAULT_ENCODING;
        private boolean retryRequest = DEFAULT_RETRY_REQUEST;
        private int maxRetryCount = DEFAULT_MAX_RETRY_COUNT;
        private int maxConnectionCount = DEFAULT_MAX_CONNECTIONS;
        private int socketTimeout = DEFAULT_SOCKET_TIMEOUT;
        private int socketBufferSize = DEFAULT_SOCKET_BUFFER_SIZE;

        public Builder() {
        }

        public Builder setMaxRetryCount(int count) {
            this.maxRetryCount = count;
            return this;
        }

        public Builder setMaxConnectionCount(int count) {
            maxConnectionCount = count;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.socketTimeout = timeout;
            return this;
        }
        
        public Builder setSocketBufferSize(int bufferSize){
            this.socketBufferSize = bufferSize;
            return this;
        }

        /**
         * Keeps the varargs array itself; calling with no arguments stores an empty array, which
         * rejects no method.
         */
        public Builder setRejectHttpMethod(HttpMethod... methods) {
            this.rejectHttpMethod = methods;
            return this;
        }        

        public Builder setRejectRegular(RejectRegular regular) {
            this.rejectRegular = regular;
            return this;
        }

        /**
         * A charset name String(byte[], String) does not accept makes HttpRequest report the
         * response-illegal result when it decodes a body.
         */
        public Builder setEncoding(String encoding) {
            this.encoding = encoding;
            return this;
        }

        public Builder setRetryRequest(boolean retryRequest) {
            this.retryRequest = retryRequest;
            return this;
        }

        /**
         * Each call makes a new configuration from the builder's current values, so a builder can
         * be reused after further setter calls.
         */
        public RequestConfiguration build() {
            initEmptyFiledsWithDefaultValues();
            return new RequestConfiguration(this);
        }

        public void initEmptyFiledsWithDefaultValues() {
        }
    }
}
