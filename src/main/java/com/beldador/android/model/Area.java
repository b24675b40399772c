/*
 * Pairs a city id with a city name; the setters return this so calls chain, e.g. new
 * Area().setCityId(id).setCityName(name).
 */
package com.beldador.android.model;

public class Area {

    private String cityId;
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public Area setCityId(String cityId) {
        this.cityId = cityId;
        return this;
    }

    public String getCityName() {
        return cityName;
    }

    public Area setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    @Override
    public String toString() {
        return "Area{" +
                "cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                '}';
    }
}
