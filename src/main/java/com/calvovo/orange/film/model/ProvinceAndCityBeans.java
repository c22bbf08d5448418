/*
 * Wraps a list of provinces in rows, and each province holds its own list of cities. RowsBean and
 * CitysBean are nested static classes that expose public fields only.
 */
package com.calvovo.orange.film.model;

import com.calvovo.orange.shop.domain.BaseBean;

import java.util.List;

/**
 * 描述：省和市的包装类
 */
public class ProvinceAndCityBeans extends BaseBean{

    private List<RowsBean> rows;

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean extends BaseBean{
        /**
         * 市
         */
        public List<CitysBean> cites;
        /**
         * 省
         */
        public String provinceId;
        public String provinceName;

        public static class CitysBean {
            public String cityId;
            public String cityName;
            /**
             * Each city repeats its province id and name, so a city can be read without its parent
             * RowsBean; nothing keeps these copies in step with the parent's values.
             */
            public String provinceId;
            public String provinceName;
        }

    }
}
