/*
 * Holds one comment record as public String fields, including its ids, rank and times, so any
 * numeric use needs parsing by the caller. It implements Serializable and has no behaviour.
 */
package com.calvovo.orange.shop.domain.comment;

import java.io.Serializable;

public class CommentBean implements Serializable{

    public String good_num;
    public String title;
    public String comment_rank;
    public String add_time;
    public String order_id;
    public String content;
    public String comment_tag;
    public String buy_time;
    public String comment_type;
    public String comment_id;

    public String id_value;//商品ID
    public String email;//邮箱（非必填）
    public String user_name;//用户名（非必填）

    public String parent_id;
    public String user_id;//评论人用户ID
    public String hide_username;//隐藏用户名（非必填）
    public String rec_id;
    public String status;
    public String ip_address;
}
