package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu's CoordinateConverter (com.baidu.mapapi.utils.CoordinateConverter).
 * Converting from COMMON (GCJ-02) to Baidu's BD-09 datum needs the vendor's model, which is not
 * available, so convert() returns the same coordinates.
 */
public class CoordinateConverter {

    public enum CoordType {
        COMMON
    }

    private CoordType mFrom;
    private LatLng mCoord;

    public CoordinateConverter from(CoordType from) {
        mFrom = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        mCoord = coord;
        return this;
    }

    /** @return the given point unchanged, as a new LatLng */
    public LatLng convert() {
        return new LatLng(mCoord.latitude, mCoord.longitude);
    }
}
