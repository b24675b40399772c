package com.brivezo.net.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe two-level map: K1 selects an inner map, K2 a value in it. An inner map is dropped
 * once its last value is removed. Keys must not be null.
 */
public class DoubleKeyHashMap<K1, K2, V> {
    private final ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> mMap =
            new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();

    public void put(K1 key1, K2 key2, V value) {
        while (true) {
            ConcurrentHashMap<K2, V> inner = mMap.get(key1);
            if (inner == null) {
                ConcurrentHashMap<K2, V> created = new ConcurrentHashMap<K2, V>();
                inner = mMap.putIfAbsent(key1, created);
                if (inner == null)
                    inner = created;
            }
            synchronized (inner) {
                if (mMap.get(key1) == inner) {
                    inner.put(key2, value);
                    return;
                }
            }
        }
    }

    /**
     * The live inner map, or null when key1 has no values.
     */
    public ConcurrentHashMap<K2, V> get(K1 key1) {
        return mMap.get(key1);
    }

    public V get(K1 key1, K2 key2) {
        ConcurrentHashMap<K2, V> inner = mMap.get(key1);
        return inner == null ? null : inner.get(key2);
    }

    public void remove(K1 key1) {
        mMap.remove(key1);
    }

    public void remove(K1 key1, K2 key2) {
        ConcurrentHashMap<K2, V> inner = mMap.get(key1);
        if (inner != null) {
            synchronized (inner) {
                inner.remove(key2);
                if (inner.isEmpty())
                    mMap.remove(key1, inner);
            }
        }
    }

    public void clear() {
        mMap.clear();
    }
}
