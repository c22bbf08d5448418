/*
 * Paged container for invitees: `rows` holds the current page's InviteeBean entries and `total`
 * counts all pages, both reached through getters and setters.
 */
package com.calvovo.orange.domain;

import com.belnera.component.base.domain.BaseBean;

import java.util.List;

public class InviteesBean extends BaseBean {
    /**
     * Only the entries of one page. Use `total`, not the list size, for the overall count.
     */
    private List<InviteeBean> rows;
    /** 邀请的总人数（全部页） */
    private int total;

    public List<InviteeBean> getRows() {
        return rows;
    }

    public void setRows(List<InviteeBean> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
