/*
 * Serializable record of one account change entry, where the balance before and the change amount
 * are doubles while the date, order number and user id stay strings.
 */
package com.calvovo.orange.shop.user.domain;

import java.io.Serializable;

public class PointLogBean implements Serializable {

    public String pkId;
    public double bpBeforeNumber;   //操作前余额
    public String bpDate;       //操作日期
    public double bpNumber;     //账变钱额
    public String bpNo;         //订单号
    public String bpUserCode;   //用户id
    public String bpRemark;     //备注
    public int bpType;          //账变类型
    public String typeName;
}
