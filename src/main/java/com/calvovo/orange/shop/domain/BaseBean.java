/*
 * Subclasses such as BannerModel inherit msg and msgCode and add their own data block; the class
 * has only getters and setters and no checks.
 */
package com.calvovo.orange.shop.domain;

import java.io.Serializable;

/**
 * Base of the shop and booking answers: the server's message text and message code.
 */
public class BaseBean implements Serializable {
    private String msg;
    private String msgCode;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }
}
