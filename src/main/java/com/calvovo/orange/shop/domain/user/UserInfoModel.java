/*
 * Response bean carrying one user-info record in rows, which toString prints.
 */
package com.calvovo.orange.shop.domain.user;

import com.calvovo.orange.shop.domain.BaseBean;

public class UserInfoModel extends BaseBean {

    public UserInfoBean rows;

    @Override
    public String toString() {
        return "UserInfoModel{" +
                "rows=" + rows +
                '}';
    }
}
