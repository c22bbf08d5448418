/*
 * Holds one cart line as public string fields that match GoodsBean's, plus a client-side selection
 * flag. Only goods_number has a setter; the other fields are read through getters or written
 * directly as public fields.
 */
package com.calvovo.orange.shop.domain.orders;

import java.io.Serializable;

/**
 * One line of the shopping cart. The selection is kept as JSON between visits, so isSelected
 * travels with the server's fields.
 */
public class CartBean implements Serializable {
    /**
     * The cart record id; if it is carried into a GoodsBean, PayActivity orders by cart record
     * instead of by goods id and count.
     */
    public String rec_id;
    public String user_id;
    public String session_id;
    public String goods_id;
    public String goods_sn;
    public String goods_name;
    /**
     * The count is kept as text; its setter lets a changed quantity be written back to this line.
     */
    public String goods_number;
    public String goods_price;
    public String market_price;
    public String goods_attr;
    public String goods_thumb;
    public String buymax;
    public String add_time;
    /**
     * Client-side selection flag, not sent by the server.
     */
    public boolean isSelected = false;

    public String getRec_id() {
        return rec_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getGoods_attr() {
        return goods_attr;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public String getBuymax() {
        return buymax;
    }

    public String getAdd_time() {
        return add_time;
    }
}
