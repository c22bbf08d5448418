/*
 * Holds one goods item or order line as public string fields, with getters and setters for only
 * some of them. Prices and counts are kept as text, and callers parse them. PayActivity multiplies
 * goods_price by goods_number to get the total. OrderDetailActivity copies id, name, count, price,
 * thumbnail and attributes into fresh instances to buy the same goods again.
 */
package com.calvovo.orange.shop.domain.goods;

import java.io.Serializable;

/**
 * One goods item of the shop, also used as an order line: the cart screens copy their cart rows
 * into it before opening payment. Serializable so a list of them can be handed to PayActivity.
 */
public class GoodsBean implements Serializable {
    public String goods_id;
    public String goods_name;
    public String goods_sn;
    public String goods_number;
    public String goods_price;
    public String shop_price;
    public String market_price;
    public String goods_thumb;
    public String goods_desc;
    public String goods_attr;
    public String buymax;
    /**
     * Only lines that carry this value can be ordered as cart records; PayActivity sends rec_id
     * only when every line has one, and otherwise sends goods ids with counts for all lines.
     */
    public String rec_id;
    public String add_time;
    public String session_id;
    public String user_id;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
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

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getShop_price() {
        return shop_price;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public String getGoods_attr() {
        return goods_attr;
    }

    public void setBuymax(String buymax) {
        this.buymax = buymax;
    }
}
