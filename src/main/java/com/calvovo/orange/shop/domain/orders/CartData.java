/*
 * Data block holding CartBean rows on top of the BaseData fields.
 */
package com.calvovo.orange.shop.domain.orders;

import com.calvovo.orange.shop.domain.BaseData;

import java.util.List;

public class CartData extends BaseData {

    public List<CartBean> rows;
}
