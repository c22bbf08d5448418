/*
 * Holds one picker entry as three Strings, the id included. tag is matched as text, so "0" and "1"
 * must be the exact strings for the located and popular kinds; anything else is shown as a regular
 * city.
 */
package com.calvovo.orange.film.test.CityPicker;

/**
 * One row of the city picker. tag chooses the row kind: "0" the located city, "1" a popular city,
 * anything else a regular city.
 */
public class CityBean {
    private String id;
    private String city;
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
