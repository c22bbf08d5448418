/*
 * Serializable model of one card ticket row. Several fields are typed Object, so the class fixes
 * no type for their values and callers must cast or check them before use.
 */
package com.calvovo.orange.domain;

import java.io.Serializable;

public class CardTicketBean implements Serializable {

    public String pkId;
    public String uvBoPkId;
    public String uvBoFilmName;
    public String uvLotteryCode;
    public String uvVoteTimestamp;
    public int uvLotteryType;
    public int uvHelpCount;
    public Object uvHasWin;
    public Object uvUserName;
    public Object uvUserCode;
    public Object uvItemName;
    public Object uvItemPkId;
    public Object uvItemIndex;
    public Object uvHelpList;
    public Object rowno;
}
