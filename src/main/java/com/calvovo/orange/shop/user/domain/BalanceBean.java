/*
 * Serializable holder whose fields are all public strings, so numeric values such as balance,
 * credit and points arrive as text beside a message and message code.
 */
package com.calvovo.orange.shop.user.domain;

import java.io.Serializable;

/**
 * 余额明细查询返回结果
 */

public class BalanceBean implements Serializable {

    public String user_money;       //用户余额

    public String credit_line;      //信用额度

    public String user_rank_name;   //用户等级名称

    public String user_rank;        //用户等级

    public String pay_points;       //支付积分

    public String rank_points;      //等级积分

    public String frozen_money;     //冻结金额

    public String msg;

    public String msgCode;
}
