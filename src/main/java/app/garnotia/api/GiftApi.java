package app.garnotia.api;

import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.gift.HodaGiftSendBean;
import com.mivovik.chat.hoda.bean.params.HodaGiftParams;

import h.b.Observable;
import o.b0.Body;
import o.b0.POST;

public interface GiftApi {

    /**
     * All gift details travel in the HodaGiftParams body; the reply is a HodaGiftSendBean.
     */
    @POST("/acmesoft/hoda/gift/send")
    Observable<HodaBaseBean<HodaGiftSendBean>> sendGift(@Body HodaGiftParams params);

}
