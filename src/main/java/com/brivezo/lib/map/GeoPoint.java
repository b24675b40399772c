/*
 * Stores a coordinate as two ints in micro-degrees. The double getters divide back, so a value
 * keeps only six decimals.
 */
package com.brivezo.lib.map;

/**
 * A latitude/longitude pair, kept in micro-degrees (degrees * 1E6).
 */
public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    /**
     * Degrees are rounded to the nearest micro-degree.
     */
    public GeoPoint(double latitude, double longitude) {
        // For example, 39.90421234 * 1E6 rounds to 39904212, and getLatitude then returns
        // 39.904212.
        this((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
    }

    public double getLatitude() {
        return latitudeE6 / 1E6;
    }

    public double getLongitude() {
        return longitudeE6 / 1E6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
