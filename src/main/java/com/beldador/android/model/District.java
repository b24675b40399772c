/*
 * A plain id and area_name pair; it holds no city id and has no equals or hashCode, so two
 * District objects with the same id stay different to List.contains.
 */
package com.beldador.android.model;

import java.io.Serializable;

/**
 * A district (area) of a city.
 */
public class District implements Serializable {

    private String id;
    private String area_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    @Override
    public String toString() {
        return "District{" +
                "id='" + id + '\'' +
                ", area_name='" + area_name + '\'' +
                '}';
    }
}
