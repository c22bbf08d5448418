/*
 * Holds only the shop user id, with a getter and a setter. toString prints the id in quotes inside
 * the class name, so an unset id shows as null.
 */
package com.calvovo.orange.shop.domain.user;

import java.io.Serializable;

/**
 * Shop user record; user_id is the shop's own id for the account.
 */
public class UserInfoBean implements Serializable {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "user_id='" + user_id + '\'' +
                '}';
    }
}
