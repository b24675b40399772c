/*
 * equals and hashCode both read only id, so a City can serve as a HashSet or HashMap key, and
 * List.contains finds it by id whatever its city_name or simple.
 */
package com.beldador.android.model;

import java.io.Serializable;

/**
 * A city; simple is its pinyin, whose first letter picks the list group. Two cities are equal
 * when their ids are.
 */
public class City implements Serializable {

    private String id;
    private String city_name;
    private String simple;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getSimple() {
        return simple;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test also lets a City subclass compare equal, and it rejects null.
        if (!(o instanceof City)) return false;

        City city = (City) o;
        // Two null ids count as equal and both hash to 0; for example, id "5" named A equals id
        // "5" named B.
        return id != null ? id.equals(city.id) : city.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "City{" +
                "id='" + id + '\'' +
                ", city_name='" + city_name + '\'' +
                ", simple='" + simple + '\'' +
                '}';
    }
}
