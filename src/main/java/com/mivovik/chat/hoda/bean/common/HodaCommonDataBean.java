/*
 * Parsed reply of the basic-data request. Its first eighteen fields have the same names and types
 * as the HodaBasicData properties in MyObjectBox. A new field that should be stored therefore also
 * needs a new property id there.
 */
package com.mivovik.chat.hoda.bean.common;

import com.mivovik.chat.hoda.bean.gift.HodaGiftResource;
import com.mivovik.chat.hoda.bean.homepager.HodaBannerBean;
import com.mivovik.chat.hoda.bean.paymsg.HodaProductInfo;

import java.util.List;

/**
 * Reply of common/basic-data: the fields kept in HodaBasicData, and the pay config (vipMembers,
 * diamonds), banners and gifts.
 */
public class HodaCommonDataBean {

    /**
     * Long rather than long, matching the boxed serverTime property in the store, so an absent
     * time stays null.
     */
    private Long serverTime;
    private String versionName;
    private String ossEndpoint;
    private String ossBucketName;
    private String imageDomain;
    private String agoraAppId;
    private String agoraRtmToken;
    private String rongCloudToken;
    private String afAppId;
    private String rongAppKey;
    private String adjustAppId;
    /**
     * Kept as a String; its name matches the key of HodaPreferenceEnum.DONT_DISTURB,
     * dontDisturbMode.
     */
    private String dontDisturbMode;
    /**
     * Six fields share this prefix, with the suffixes Es, In, Id, Ar, Tr and All; in the store
     * they hold property ids 20 and 13 to 17.
     */
    private String whatsAppEs;
    private String whatsAppIn;
    private String whatsAppId;
    private String whatsAppAr;
    private String whatsAppTr;
    private String whatsAppAll;
    /**
     * vipMembers and diamonds both hold HodaProductInfo, so only the list tells the two kinds
     * apart. Each list is null when omitted.
     */
    private List<HodaProductInfo> vipMembers;
    private List<HodaProductInfo> diamonds;
    private List<HodaBannerBean> banners;
    private List<HodaGiftResource> gifts;

    public Long getServerTime() {
        return serverTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getOssEndpoint() {
        return ossEndpoint;
    }

    public String getOssBucketName() {
        return ossBucketName;
    }

    public String getImageDomain() {
        return imageDomain;
    }

    public String getAgoraAppId() {
        return agoraAppId;
    }

    public String getAgoraRtmToken() {
        return agoraRtmToken;
    }

    public String getRongCloudToken() {
        return rongCloudToken;
    }

    public String getAfAppId() {
        return afAppId;
    }

    public String getRongAppKey() {
        return rongAppKey;
    }

    public String getAdjustAppId() {
        return adjustAppId;
    }

    public String getDontDisturbMode() {
        return dontDisturbMode;
    }

    public String getWhatsAppEs() {
        return whatsAppEs;
    }

    public String getWhatsAppIn() {
        return whatsAppIn;
    }

    public String getWhatsAppId() {
        return whatsAppId;
    }

    public String getWhatsAppAr() {
        return whatsAppAr;
    }

    public String getWhatsAppTr() {
        return whatsAppTr;
    }

    public String getWhatsAppAll() {
        return whatsAppAll;
    }

    public List<HodaProductInfo> getVipMembers() {
        return vipMembers;
    }

    public List<HodaProductInfo> getDiamonds() {
        return diamonds;
    }

    public List<HodaBannerBean> getBanners() {
        return banners;
    }

    public List<HodaGiftResource> getGifts() {
        return gifts;
    }
}
