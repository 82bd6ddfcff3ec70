/*
 * Holds the access token string, read through its only getter.
 */
package com.mivovik.chat.hoda.bean.user;

public class HodaAuthToken {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
