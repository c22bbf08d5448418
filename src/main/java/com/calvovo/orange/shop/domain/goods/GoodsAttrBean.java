/*
 * Holds a single attribute value with a plain getter and setter; the value is not checked and
 * stays null until set.
 */
package com.calvovo.orange.shop.domain.goods;

import java.io.Serializable;

/**
 * One attribute row of a goods item; attr_value is the text shown to the user.
 */
public class GoodsAttrBean implements Serializable {
    private String attr_value;

    public String getAttr_value() {
        return attr_value;
    }

    public void setAttr_value(String attr_value) {
        this.attr_value = attr_value;
    }
}
