/*
 * Carries a page of FilmBean rows, the result type of OrganizeOrangeModel's group-booking film
 * list request.
 */
package com.calvovo.orange.ui.organizeorange.model;

import com.belnera.component.base.domain.BaseBean;

import java.util.List;

public class FilmBeans  extends BaseBean {

    private List<FilmBean> rows;

    public List<FilmBean> getRows() {
        return rows;
    }

    public void setRows(List<FilmBean> rows) {
        this.rows = rows;
    }
}
