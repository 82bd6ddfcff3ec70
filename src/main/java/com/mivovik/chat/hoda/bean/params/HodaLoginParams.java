/*
 * Parameter holder with one device id string, set through its only method.
 */
package com.mivovik.chat.hoda.bean.params;

public class HodaLoginParams {

    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
