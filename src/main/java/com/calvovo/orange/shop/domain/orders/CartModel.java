/*
 * Extends BaseData directly and nests a CartData block under data.
 */
package com.calvovo.orange.shop.domain.orders;

import com.calvovo.orange.shop.domain.BaseData;

public class CartModel extends BaseData {
    public CartData data;
}
