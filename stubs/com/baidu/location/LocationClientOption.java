package com.baidu.location;

/**
 * Stand-in for Baidu's LocationClientOption (com.baidu.location.LocationClientOption): how a
 * {@link LocationClient} locates.
 */
public class LocationClientOption {

    public enum LocationMode {
        /** GPS and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    private LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    private boolean mIsNeedAddress;
    private boolean mOpenGps;
    private String mCoorType;
    private int mScanSpan;

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    /** Whether fixes carry the city. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /**
     * Records the coordinate system asked for ("bd09ll" etc.). The stand-in cannot convert to
     * Baidu's datums and always hands on WGS-84.
     */
    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /** Minimum time between updates, in ms. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    LocationMode getLocationMode() {
        return mLocationMode;
    }

    boolean isNeedAddress() {
        return mIsNeedAddress;
    }

    boolean isOpenGps() {
        return mOpenGps;
    }

    int getScanSpan() {
        return mScanSpan;
    }
}
