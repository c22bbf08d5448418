/*
 * Wraps a list of BoxOfficeBean entries in a public rows field.
 */
package com.calvovo.orange.film.model;

import java.util.List;

public class BoxOfficeListModel {
    public List<BoxOfficeBean> rows;
}
