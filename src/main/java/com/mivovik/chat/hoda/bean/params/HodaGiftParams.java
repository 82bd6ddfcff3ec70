/*
 * Write-only parameter holder for giftId, recvId and sign; each is set on its own, and nothing
 * here computes sign.
 */
package com.mivovik.chat.hoda.bean.params;

public class HodaGiftParams {

    private Long giftId;
    private Long recvId;
    private String sign;

    public void setGiftId(Long giftId) {
        this.giftId = giftId;
    }

    public void setRecvId(Long recvId) {
        this.recvId = recvId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
