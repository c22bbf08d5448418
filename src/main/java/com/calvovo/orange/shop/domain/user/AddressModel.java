/*
 * Wraps an address payload as the data field of a base response bean.
 */
package com.calvovo.orange.shop.domain.user;

import com.calvovo.orange.shop.domain.BaseBean;

public class AddressModel extends BaseBean {

    public AddressData data;


}
