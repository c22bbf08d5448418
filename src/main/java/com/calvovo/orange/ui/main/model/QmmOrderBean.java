/*
 * Response model pairing one ticket order with the user's coupon options and current selection;
 * both coupon fields are marked nullable.
 */
package com.calvovo.orange.ui.main.model;

import android.support.annotation.Nullable;

import com.calvovo.orange.domain.CouponBean;
import com.calvovo.orange.shop.domain.BaseBean;

import java.util.List;

public class QmmOrderBean extends BaseBean{

    public MyTicketOrderBean_V2 qmmOrder;

    @Nullable
    public List<CouponBean> userCouponOptions;
    @Nullable
    public CouponBean selectedUserCoupon;
}
