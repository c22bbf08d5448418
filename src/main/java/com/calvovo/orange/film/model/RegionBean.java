/*
 * Plain id-and-name pair; the int id reads 0 and the name null until each is set.
 */
package com.calvovo.orange.film.model;

/**
 * One district of a city, used to filter the cinema list.
 */
public class RegionBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
