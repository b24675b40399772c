package com.brivezo.net.cache;

/**
 * One cached response: the raw body and the moment (ms since epoch) it expires.
 */
public class CacheData {
    public String data;
    public long expiredTime;

    public CacheData(String data, long expiredTime) {
        this.data = data;
        this.expiredTime = expiredTime;
    }
}
