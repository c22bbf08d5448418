/*
 * Holds the list of address rows inside an address response payload.
 */
package com.calvovo.orange.shop.domain.user;

import com.calvovo.orange.shop.domain.BaseData;

import java.util.List;

public class AddressData extends BaseData {
    public List<AddressBean> rows;
}
