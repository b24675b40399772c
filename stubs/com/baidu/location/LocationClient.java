package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Baidu's LocationClient (com.baidu.location.LocationClient), which hands on to
 * Android's LocationManager: start() reports the newest last known fix of the GPS/network
 * providers and then each update until stop(). The city comes from Android's Geocoder, looked up
 * off the main thread; listeners are called on the main thread.
 */
public class LocationClient {

    private final Context mContext;
    private final LocationClientOption mOption;
    private final LocationManager mLocationManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private volatile boolean mStarted;

    private final LocationListener mUpdateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context, LocationClientOption option) {
        mContext = context;
        mOption = option;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        Location last = null;
        for (String provider : getProviders()) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
            mLocationManager.requestLocationUpdates(provider, mOption.getScanSpan(), 0, mUpdateListener,
                    Looper.getMainLooper());
        }
        mStarted = true;
        if (last != null) {
            report(last);
        }
    }

    public void stop() {
        mStarted = false;
        mLocationManager.removeUpdates(mUpdateListener);
    }

    /** The device's providers that the option's mode and GPS setting allow. */
    private List<String> getProviders() {
        LocationClientOption.LocationMode mode = mOption.getLocationMode();
        List<String> all = mLocationManager.getAllProviders();
        List<String> providers = new ArrayList<String>();
        if (mOption.isOpenGps() && mode != LocationClientOption.LocationMode.Battery_Saving
                && all.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != LocationClientOption.LocationMode.Device_Sensors
                && all.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void report(final Location location) {
        if (!mOption.isNeedAddress() || !Geocoder.isPresent()) {
            deliver(new BDLocation(location.getLatitude(), location.getLongitude(), null));
            return;
        }
        // Geocoder blocks on the network, so the city is looked up on a worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(new BDLocation(location.getLatitude(), location.getLongitude(), lookUpCity(location)));
            }
        }).start();
    }

    private String lookUpCity(Location location) {
        try {
            List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            // no network or no answer: no city
        }
        return null;
    }

    /** Calls the listeners on the main thread, unless the client was stopped meanwhile. */
    private void deliver(final BDLocation location) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (BDLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
