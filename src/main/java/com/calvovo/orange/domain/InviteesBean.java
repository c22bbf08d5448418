package com.calvovo.orange.domain;

import com.belnera.component.base.domain.BaseBean;

import java.util.List;

/**
 * Holds one page of invitee rows.
 */
public class InviteesBean extends BaseBean {
    private List<InviteeBean> rows;

    public List<InviteeBean> getRows() {
        return rows;
    }

    public void setRows(List<InviteeBean> rows) {
        this.rows = rows;
    }
}
