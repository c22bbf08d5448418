/*
 * Holds the reply to publicMovieComment: a message code, a message text and a pkId, each stored
 * and returned unchanged as strings.
 */
package com.calvovo.orange.film.model;

public class MovieCommentIdContentBean {
    private String msgCode;
    private String msg;
    private String pkId;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }
}
