/*
 * Serializable model of one user coupon that also carries its coupon definition and order fields.
 * Helper methods turn raw values into display strings: cents into "0.00" text, the expiry millis
 * into a date and the concession type into a label.
 */
package com.calvovo.orange.domain;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponBean implements Serializable {

    /**
     * Declares claim states, but the `status` field below is a plain String and the class never
     * converts between the two.
     */
    public static enum Status {
        UNCLAIMED,
        UNUSED,
        USED
    }

    public int id;
    public long makeTime;
    public long modifyTime;
    public String status;


    //couponDetail
    public int couponId;
    public long couponMakeTime;
    public long couponModifyTime;
    public String couponApplicableOrderTypes;
    public String couponConcessionType;
    public long couponEffectiveTime;
    public long couponExpireTime;
    public int couponIndividualClaimLimit;
    public String couponLaunchType;
    public String couponName;
    public int couponNumberClaimed;
    public int couponNumberIssued;
    public int couponPriceValue;
    public String couponStatus;


    //优惠码
    public String claimCode;

    //订单信息
    public String orderType;
    public int orderDetailId;

    public int appliedPrice;//适用金额，以分为单位


    //有效期
    public long expireTime;

    //用户id
    public String userCode;

    /**
     * Treats expireTime as epoch milliseconds and formats it in the device's default time zone, so
     * the same value can show different days in different zones.
     */
    public String getExpireTimeString() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(expireTime));
    }

    public boolean applicable;

    /**
     * `valueOf` needs an exact constant name. A null field throws NullPointerException and any
     * other text throws IllegalArgumentException.
     */
    public CouponConcessionType getCouponConcessionType() {
        CouponConcessionType concessionType = CouponConcessionType.valueOf(couponConcessionType);
        return concessionType;
    }
    /**
     * Both current constants have labels. A constant added later without a case would give the
     * empty string. This method fails in the same cases as getCouponConcessionType.
     */
    public String getCouponTypeString() {
        String typeStr = "";
        CouponConcessionType concessionType = getCouponConcessionType();
        switch (concessionType) {
            case DAI_JIN_QUAN:
                typeStr = "代金券";
                break;
            case TONG_DUI_QUAN:
                typeStr = "通兑券";
                break;
        }
        return typeStr;
    }

    /**
     * Prices are stored in cents. For example 1250 / 100.0 = 12.5 formats as "12.50", and 5
     * becomes "0.05". `String.format` uses the default locale, so the decimal separator can vary.
     */
    public String getCouponPriceString() {
        double couponPrice = couponPriceValue / (double)100;
        return String.format("%.2f", couponPrice);
    }
    public String getAppliedPriceString() {
        double appliedPrice = this.appliedPrice / (double)100;
        return String.format("%.2f", appliedPrice);
    }

    public enum CouponConcessionType {
        DAI_JIN_QUAN,
        TONG_DUI_QUAN
    }

    public enum CouponLaunchType {
        CLAIM_CODE,
        CONCESSION_EVENT
    }
}
