/*
 * Holds one address as strings with plain getters and setters. PayActivity shows consignee, mobile
 * and address, and sends address_id as the order's address when it creates an order.
 */
package com.calvovo.orange.shop.domain.user;

import java.io.Serializable;

/**
 * One shipping address of the shop account; is_default is "1" for the default address.
 * Serializable so it can be handed to EditAddressActivity.
 */
public class AddressBean implements Serializable {
    private String address_id;
    private String consignee;
    private String mobile;
    private String address;
    /**
     * Compared as a string; any value other than "1", including null, means the address is not the
     * default.
     */
    private String is_default;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
