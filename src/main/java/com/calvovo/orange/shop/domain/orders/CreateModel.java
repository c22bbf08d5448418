/*
 * Plain string holder for a reply's msg and msgCode plus one order_sn and order_id.
 */
package com.calvovo.orange.shop.domain.orders;

public class CreateModel {
    public String msg;
    public  String msgCode;
    public String order_sn;
    public String order_id;
}
