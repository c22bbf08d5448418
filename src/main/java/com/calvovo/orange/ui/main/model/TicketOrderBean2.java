/*
 * Serializable result of placing a ticket order, carrying a message code and text, the nested
 * payment fields and order identifiers through plain getters and setters.
 */
package com.calvovo.orange.ui.main.model;

import java.io.Serializable;

public class TicketOrderBean2 implements Serializable {

    /**
     * Message code and text sent with the result.
     */
    private String msgCode;
    private String msg;

    private TicketOrderBean wxPayAppOrderResult;
    /**
     * These two ids are int here but String in TicketOrderBean, while groupBookingPkId is String
     * in both, so copying between the beans needs a conversion.
     */
    private int groupBookingOrderId;
    private int orderId;
    private String groupBookingPkId;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public TicketOrderBean getWxPayAppOrderResult() {
        return wxPayAppOrderResult;
    }

    public void setWxPayAppOrderResult(TicketOrderBean wxPayAppOrderResult) {
        this.wxPayAppOrderResult = wxPayAppOrderResult;
    }

    public int getGroupBookingOrderId() {
        return groupBookingOrderId;
    }

    public void setGroupBookingOrderId(int groupBookingOrderId) {
        this.groupBookingOrderId = groupBookingOrderId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getGroupBookingPkId() {
        return groupBookingPkId;
    }

    public void setGroupBookingPkId(String groupBookingPkId) {
        this.groupBookingPkId = groupBookingPkId;
    }

}
