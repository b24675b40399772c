/*
 * A plain id and name pair with no equals or hashCode, so two objects with the same id still
 * differ in List.contains or as map keys; compare ids to match a filter choice.
 */
package com.beldador.android.model;

import java.io.Serializable;

/**
 * An award class of a contest, used to filter its entries.
 */
public class Awardconfig implements Serializable {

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
        return "Awardconfig{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
