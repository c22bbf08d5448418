/*
 * Wraps one page of MovieCommentBean rows; rows is null until set, so readers check it before
 * iterating.
 */
package com.calvovo.orange.film.model;

import java.util.List;

/**
 * One page of comments on a film.
 */
public class MovieCommentModel {
    private List<MovieCommentBean> rows;

    public List<MovieCommentBean> getRows() {
        return rows;
    }

    public void setRows(List<MovieCommentBean> rows) {
        this.rows = rows;
    }
}
