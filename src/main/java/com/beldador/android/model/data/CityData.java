/*
 * Holds two City lists, hot_city and all_city, each null until set. They are separate references,
 * so a city may sit in both lists and nothing here keeps them in step.
 */
package com.beldador.android.model.data;

import com.beldador.android.model.City;

import java.util.List;

public class CityData {
    private List<City> hot_city;
    private List<City> all_city;

    public List<City> getHot_city() {
        return hot_city;
    }

    public void setHot_city(List<City> hot_city) {
        this.hot_city = hot_city;
    }

    public List<City> getAll_city() {
        return all_city;
    }

    public void setAll_city(List<City> all_city) {
        this.all_city = all_city;
    }

    @Override
    public String toString() {
        return "CityData{" +
                "hot_city=" + hot_city +
                ", all_city=" + all_city +
                '}';
    }
}
