/*
 * Wraps a list of SessionBean screenings in a single public rows field.
 */
package com.calvovo.orange.film.model;

import java.util.List;

/**
 * 描述：场次
 */

public class  SessionModel {
    public List<SessionBean> rows;
}
