/*
 * Wrapper holding a list of CouponBean rows.
 */
package com.calvovo.orange.domain;

import com.calvovo.orange.shop.domain.BaseBean;

import java.util.List;

public class CouponModel extends BaseBean {
    public List<CouponBean> rows;
}
