package com.baidu.location;

/**
 * Stand-in for Baidu's BDLocation (com.baidu.location.BDLocation): one fix from a
 * {@link LocationClient}. Coordinates are those Android's LocationManager gives (WGS-84);
 * there is no city code, since those are Baidu's own.
 */
public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;

    public BDLocation(double latitude, double longitude, String city) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** @return the city's name, null when it could not be looked up */
    public String getCity() {
        return mCity;
    }

    /** @return always null: Baidu's city codes are not available */
    public String getCityCode() {
        return null;
    }

    @Override
    public String toString() {
        return "BDLocation[" + mLatitude + "," + mLongitude + "," + mCity + "]";
    }
}
