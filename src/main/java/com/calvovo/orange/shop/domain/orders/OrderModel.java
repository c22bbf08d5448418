/*
 * Extends BaseData and nests an OrderData block of rows under data.
 */
package com.calvovo.orange.shop.domain.orders;

import com.calvovo.orange.shop.domain.BaseData;

public class OrderModel extends BaseData {

    public OrderData data;
}
