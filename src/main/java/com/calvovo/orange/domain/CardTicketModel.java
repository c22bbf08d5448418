/*
 * Serializable wrapper for a list of card ticket rows.
 */
package com.calvovo.orange.domain;

import java.io.Serializable;
import java.util.List;

public class CardTicketModel implements Serializable {
    public List<CardTicketBean> rows;
}
