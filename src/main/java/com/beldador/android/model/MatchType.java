/*
 * A plain id and name pair, like Awardconfig, with no equals or hashCode, so finding a chosen type
 * in a list means comparing ids, not objects.
 */
package com.beldador.android.model;

import java.io.Serializable;

/**
 * A contest category (games_type) an entry can be filed under.
 */
public class MatchType implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "MatchType{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
