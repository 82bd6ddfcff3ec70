/*
 * Holds one record of startup settings as an ObjectBox entity. The record carries a server time, a
 * version name, a storage endpoint and bucket, an image domain, app ids and tokens for several
 * services, a do-not-disturb setting kept as a string, and six whatsApp values. Every field except
 * id is nullable and has a plain getter and setter. HodaBasicDataCursor reads the fields through
 * the getters when writing, and HodaBasicData_ describes each field to the store.
 */
package com.mivovik.chat.hoda.bean.base;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class HodaBasicData {

    /**
     * Public so the cursor and the id getter can read and write it directly. Under ObjectBox a
     * value of 0 means the record is not yet stored. After a put, the cursor writes the assigned
     * id back here, so putting the same object again updates that record instead of adding a new
     * one.
     */
    @Id
    public long id;
    /**
     * Boxed so that an absent value can be stored. When it is null, the cursor sends property id 0
     * and writes nothing for it.
     */
    private Long serverTime;
    private String versionName;
    private String ossEndpoint;
    private String ossBucketName;
    private String imageDomain;
    // 声网（RTC、RTM）
    private String agoraAppId;
    private String agoraRtmToken;
    // 融云（IM）
    private String rongCloudToken;
    // af
    private String afAppId;
    // 融云（IM）
    private String rongAppKey;
    // adjust
    private String adjustAppId;
    // 是否开启消息免打扰
    private String dontDisturbMode;
    // whatsapp
    private String whatsAppEs;
    /**
     * Each whatsApp field is a separate nullable string with its own property id in
     * HodaBasicData_. The cursor's put lists every property by hand, so adding another field needs
     * a new Property there and a slot in put.
     */
    private String whatsAppIn;
    private String whatsAppId;
    private String whatsAppAr;
    private String whatsAppTr;
    private String whatsAppAll;

    public String getAdjustAppId() {
        return adjustAppId;
    }

    public String getAfAppId() {
        return afAppId;
    }

    public String getAgoraAppId() {
        return agoraAppId;
    }

    public String getAgoraRtmToken() {
        return agoraRtmToken;
    }

    public String getDontDisturbMode() {
        return dontDisturbMode;
    }

    public String getImageDomain() {
        return imageDomain;
    }

    public String getOssBucketName() {
        return ossBucketName;
    }

    public String getOssEndpoint() {
        return ossEndpoint;
    }

    public String getRongAppKey() {
        return rongAppKey;
    }

    public String getRongCloudToken() {
        return rongCloudToken;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getWhatsAppAll() {
        return whatsAppAll;
    }

    public String getWhatsAppAr() {
        return whatsAppAr;
    }

    public String getWhatsAppEs() {
        return whatsAppEs;
    }

    public String getWhatsAppId() {
        return whatsAppId;
    }

    public String getWhatsAppIn() {
        return whatsAppIn;
    }

    public String getWhatsAppTr() {
        return whatsAppTr;
    }

    public void setAdjustAppId(String adjustAppId) {
        this.adjustAppId = adjustAppId;
    }

    public void setAfAppId(String afAppId) {
        this.afAppId = afAppId;
    }

    public void setAgoraAppId(String agoraAppId) {
        this.agoraAppId = agoraAppId;
    }

    public void setAgoraRtmToken(String agoraRtmToken) {
        this.agoraRtmToken = agoraRtmToken;
    }

    public void setDontDisturbMode(String dontDisturbMode) {
        this.dontDisturbMode = dontDisturbMode;
    }

    public void setImageDomain(String imageDomain) {
        this.imageDomain = imageDomain;
    }

    public void setOssBucketName(String ossBucketName) {
        this.ossBucketName = ossBucketName;
    }

    public void setOssEndpoint(String ossEndpoint) {
        this.ossEndpoint = ossEndpoint;
    }

    public void setRongAppKey(String rongAppKey) {
        this.rongAppKey = rongAppKey;
    }

    public void setRongCloudToken(String rongCloudToken) {
        this.rongCloudToken = rongCloudToken;
    }

    /**
     * Accepts null. The cursor then leaves serverTime out of the written record instead of
     * unboxing it.
     */
    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setWhatsAppAll(String whatsAppAll) {
        this.whatsAppAll = whatsAppAll;
    }

    public void setWhatsAppAr(String whatsAppAr) {
        this.whatsAppAr = whatsAppAr;
    }

    public void setWhatsAppEs(String whatsAppEs) {
        this.whatsAppEs = whatsAppEs;
    }

    public void setWhatsAppId(String whatsAppId) {
        this.whatsAppId = whatsAppId;
    }

    public void setWhatsAppIn(String whatsAppIn) {
        this.whatsAppIn = whatsAppIn;
    }

    public void setWhatsAppTr(String whatsAppTr) {
        this.whatsAppTr = whatsAppTr;
    }
}
