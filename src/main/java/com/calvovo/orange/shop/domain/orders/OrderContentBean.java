/*
 * One goods line of an order, every field a raw JSON string; OrderDataHelper places these between
 * an order's header and footer rows.
 */
package com.calvovo.orange.shop.domain.orders;

import java.io.Serializable;

public class OrderContentBean implements Serializable {
    public String comment_state;
    public String rec_id;
    public String is_gift;
    public String goods_id;
    public String goods_name;
    public String goods_sn;
    public String product_id;
    /**
     * OrderDataHelper parses this with Integer.valueOf, so it must hold a plain integer string.
     */
    public String goods_number;
    public String market_price;
    public String goods_price;
    public String goods_attr;
    public String is_real;
    public String extension_code;
    public String parent_id;
    public String is_back;
    public String split_money;
    /**
     * Overwritten by OrderDataHelper with the enclosing order's order_id.
     */
    public String order_id;
    public String goods_img;
    public String original_img;
    public String goods_attr_id;
    public String goods_thumb;
    public String send_number;
    public String exclusive;
    public String keywords;
    public String promote_price;
    public String cost_price;
    public String package_attr_id;
    public String shaidan_state;
}
