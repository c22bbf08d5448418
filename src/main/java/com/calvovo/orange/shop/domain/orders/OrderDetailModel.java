/*
 * Detail record of one order with the same field set as OrderData.RowsBean, all public and mostly
 * strings, except that its goods come as GoodsBean objects rather than OrderContentBean lines.
 * Amounts, times and statuses stay as the reply's raw strings, so callers must parse them. It
 * implements Serializable, so Java serialization of an instance needs the values in its Object
 * fields and its GoodsBean items to be serializable as well.
 */
package com.calvovo.orange.shop.domain.orders;

import com.calvovo.orange.shop.domain.goods.GoodsBean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailModel implements Serializable {
    public String order_id;
    public String order_sn;
    public String user_id;
    public String order_status;
    public String shipping_status;
    public String pay_status;
    public String consignee;
    public String country;
    public String province;
    public String city;
    public String district;
    public String address;
    public String zipcode;
    public String tel;
    public String mobile;
    public String email;
    public String best_time;
    public String sign_building;
    public String postscript;
    public String shipping_id;
    public String shipping_name;
    public String pay_id;
    public String pay_name;
    public String how_oos;
    public String how_surplus;
    public String pack_name;
    public String card_name;
    public String card_message;
    public String inv_payee;
    public String inv_content;
    /**
     * Money values such as goods_amount and order_amount are strings; parsing them as
     * OrderData.RowsBean.getOrderPayPoint does throws on null or non-numeric text.
     */
    public String goods_amount;
    public String shipping_fee;
    public String insure_fee;
    public String pay_fee;
    public String pack_fee;
    public String card_fee;
    public String money_paid;
    public String surplus;
    public String integral;
    public String integral_money;
    public String bonus;
    public String order_amount;
    public String from_ad;
    public String referer;
    public String add_time;
    public String confirm_time;
    public String pay_time;
    public String shipping_time;
    public String supplier_id;
    public String pack_id;
    public String card_id;
    public String bonus_id;
    public String extension_code;
    public String extension_id;
    public String to_buyer;
    public String pay_note;
    public String agency_id;
    public String agentid;
    public String inv_type;
    public String tax;
    public String is_separate;
    public String parent_id;
    public String parent_order_id;
    public String discount;
    public String tb_nick;
    public String is_pickup;
    public String pickup_point;
    public String shipping_time_end;
    public String inv_money;
    public String invoice_no;
    public String rebate_id;
    public String froms;
    public String rebate_ispay;
    public String inv_status;
    /**
     * Object-typed fields keep whatever JSON value arrived, including null, so check the runtime
     * type before casting.
     */
    public Object inv_consignee_name;
    public Object inv_consignee_phone;
    public String inv_consignee_country;
    public Object inv_consignee_province;
    public Object inv_consignee_city;
    public Object inv_consignee_district;
    public Object inv_consignee_address;
    public Object inv_payee_type;
    public Object vat_inv_company_name;
    public Object vat_inv_registration_phone;
    public Object vat_inv_taxpayer_id;
    public Object vat_inv_registration_address;
    public Object vat_inv_deposit_bank;
    public Object vat_inv_bank_account;
    public Object defaultbank;
    public Object inv_remark;
    /**
     * Goods of this order as GoodsBean; null unless filled.
     */
    public List<GoodsBean> goods;

}
