/*
 * Plain holder for one list of user rows; getRows returns null until setRows is called.
 */
package com.calvovo.orange.friendcircle.model;

import com.calvovo.orange.domain.UserInfo;

import java.util.List;

/**
 * One page of users who liked a post or signed up for an activity.
 */
public class UpvoteListBean {
    private List<UserInfo> rows;

    public List<UserInfo> getRows() {
        return rows;
    }

    public void setRows(List<UserInfo> rows) {
        this.rows = rows;
    }
}
