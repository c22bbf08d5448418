/*
 * Header row of one order in OrderDataHelper's flat list, copying statuses, order_sn as orderNum
 * and add_time as orderDate.
 */
package com.calvovo.orange.shop.domain.orders;

import java.io.Serializable;

public class OrderHeaderBean implements Serializable {
    public String orderStatus;
    public String payStatus;
    public String orderNum;
    public String orderDate;
    public String shipping_status;
}
