/*
 * Footer row of one order in the list OrderDataHelper builds, with statuses, amounts and a summed
 * goods count.
 */
package com.calvovo.orange.shop.domain.orders;

import java.io.Serializable;

public class OrderBottomBean implements Serializable {
    public String orderStatus;
    public String payStatus;
    public String orderId;
    public String amount;
    public int goodsNum;
    public String shipping_status;
    public String integral_money;
    public String pointNum;
}
