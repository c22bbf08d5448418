/*
 * Pairs a list of date labels with a list of session lists, both given to the constructor and
 * replaceable through the setters. The lists are stored by reference, so later changes to the
 * caller's lists show through the getters.
 */
package com.calvovo.orange.film.model;

import java.util.List;

/**
 * 描述：影院影片详情
 */

public class MovieShowListBean {
    private List<String> dateList;
    /**
     * This holds one inner list per entry. Nothing enforces that it has as many entries as
     * dateList, or that index i here belongs to date i.
     */
    private List<List<SessionBean>> sessionList;

    public MovieShowListBean(List<String> dateList, List<List<SessionBean>> sessionList) {
        this.dateList = dateList;
        this.sessionList = sessionList;
    }

    public List<String> getDateList() {
        return dateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    public List<List<SessionBean>> getSessionList() {
        return sessionList;
    }

    public void setSessionList(List<List<SessionBean>> sessionList) {
        this.sessionList = sessionList;
    }
}
