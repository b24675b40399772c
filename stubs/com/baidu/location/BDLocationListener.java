package com.baidu.location;

/**
 * Stand-in for Baidu's BDLocationListener (com.baidu.location.BDLocationListener): receives the
 * fixes of a {@link LocationClient}, on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
