/*
 * Holds one page of users; rows stays null until it is set or filled from a response.
 */
package com.calvovo.orange.domain;

import java.util.List;

/**
 * One page of users (fans, follows, blacklist, recommended or searched friends).
 */
public class FriendsBean {
    private List<UserInfo> rows;

    public List<UserInfo> getRows() {
        return rows;
    }

    public void setRows(List<UserInfo> rows) {
        this.rows = rows;
    }
}
