/*
 * Maps the response's message code string onto a fixed set of coupon-claim outcomes so that
 * callers can branch with an enum switch. Any code not listed maps to `other`.
 */
package com.calvovo.orange.domain;

import com.calvovo.orange.shop.domain.BaseBean;

public class ClaimCouponResponse extends BaseBean {
    /**
     * Each constant mirrors one exact message code string, shown in the comment above it. `other`
     * is the catch-all.
     */
    public enum ClaimCouponMsgCode {
        // "server.operator.user-coupon-not-found"
        UserCouponNotFound,

        // "server.operator.user-coupon-claimed"
        UserCouponClaimed,

        // "server.operator.coupon-not-effective"
        CouponNotEffective,

        // "server.operator.coupon-expired"
        CouponExpired,

        // "server.operator.limit-exceeded"
        LimitExceeded,

        // "server.operator.user-coupon-update-fail"
        UserCouponUpdateFail,

        // "server.operator.coupon-update-fail"
        CouponUpdateFail,

        // "ok"
        ok,

        /**
         * Returned for every message code that has no exact case below, including an empty string.
         */
        other,
    }

    /**
     * String switch cases match exact, case-sensitive text: "ok" gives ok, but "OK" gives other.
     * If getMsgCode returns null, the switch throws NullPointerException instead of returning
     * other.
     */
    public ClaimCouponMsgCode getClaimCouponMsgCode() {
        // 未列出的 msgCode 都返回 other
        switch (getMsgCode()) {
            case "server.operator.user-coupon-not-found" :
                return ClaimCouponMsgCode.UserCouponNotFound;
            case "server.operator.user-coupon-claimed" :
                return ClaimCouponMsgCode.UserCouponClaimed;
            case "server.operator.coupon-not-effective" :
                return ClaimCouponMsgCode.CouponNotEffective;
            case "server.operator.coupon-expired" :
                return ClaimCouponMsgCode.CouponExpired;
            case "server.operator.limit-exceeded" :
                return ClaimCouponMsgCode.LimitExceeded;
            case "server.operator.user-coupon-update-fail" :
                return ClaimCouponMsgCode.UserCouponUpdateFail;
            case "server.operator.coupon-update-fail" :
                return ClaimCouponMsgCode.CouponUpdateFail;
            case "ok" :
                return ClaimCouponMsgCode.ok;
            default:
                return ClaimCouponMsgCode.other;
        }
    }
}
