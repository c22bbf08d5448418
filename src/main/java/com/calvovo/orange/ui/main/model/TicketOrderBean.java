/*
 * Serializable holder of payment request fields and order identifiers, with public fields and no
 * behavior; TicketOrderBean2 nests it as its payment result.
 */
package com.calvovo.orange.ui.main.model;

import java.io.Serializable;

/**
 * 选座的订单信息 属性
 */
public class TicketOrderBean implements Serializable {
    public String orderId;
    public String prepayId;
    public String nonceStr;
    public String appId;
    public String paySign;
    public String timeStamp;
    public String mch_id;
    public String lastObject;
    public String groupBookingOrderId;
    public String groupBookingPkId;

}
