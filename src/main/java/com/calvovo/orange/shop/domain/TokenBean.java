/*
 * Holds two strings with plain getters and setters and no checks; either stays null until set, so
 * callers must handle a missing token or client id.
 */
package com.calvovo.orange.shop.domain;

import java.io.Serializable;

/**
 * Shop token answer: the OAuth token and the client id that the shop requests carry.
 */
public class TokenBean implements Serializable {
    private String oauth_token;
    private String client_id;

    public String getOauth_token() {
        return oauth_token;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }
}
