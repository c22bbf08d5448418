/*
 * Response holder for getCinimaByCity: BaseBean fields plus CinemaBean rows.
 */
package com.calvovo.orange.film.model;

import com.calvovo.orange.shop.domain.BaseBean;

import java.util.List;

public class CinemaModel extends BaseBean {
    public List<CinemaBean> rows;
}
