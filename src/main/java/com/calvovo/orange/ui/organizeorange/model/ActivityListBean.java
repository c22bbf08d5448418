/*
 * Wraps one page of activities in rows, which the list fragment treats as empty when null; any
 * other response fields come from BaseBean.
 */
package com.calvovo.orange.ui.organizeorange.model;

import com.belnera.component.base.domain.BaseBean;

import java.util.List;

public class ActivityListBean extends BaseBean {

    private List<ActivityBean> rows;

    public List<ActivityBean> getRows() {
        return rows;
    }

    public void setRows(List<ActivityBean> rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        return "ActivityListBean{" +
                "rows=" + rows +
                "}";
    }
}
