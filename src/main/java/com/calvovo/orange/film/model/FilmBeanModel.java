/*
 * Response holder for hot-showing and coming films: BaseBean fields plus FilmBeanBooking rows.
 */
package com.calvovo.orange.film.model;

import com.calvovo.orange.shop.domain.BaseBean;

import java.util.List;

public class FilmBeanModel extends BaseBean {
    public List<FilmBeanBooking> rows;
}
