/*
 * Public fields with no accessors; a mapper fills rows and each CityRow's id and name directly, so
 * absent rows stay null.
 */
package com.calvovo.orange.film.test.CityPicker;

import com.calvovo.orange.shop.domain.BaseBean;

import java.util.List;

/**
 * Answer of the all-cities request: one row per city, read by the city picker.
 */
public class CitiesAndRegionsBean extends BaseBean {

    public List<CityRow> rows;

    public static class CityRow {
        public int id;
        public String name;
    }
}
