/*
 * Adds to BaseBean only a public list of RegionBean rows.
 */
package com.calvovo.orange.film.model;

import com.calvovo.orange.shop.domain.BaseBean;

import java.util.List;

/**
 * 描述：影院筛选栏
 */

public class RegionModel extends BaseBean   {
    public List<RegionBean> rows;
}
