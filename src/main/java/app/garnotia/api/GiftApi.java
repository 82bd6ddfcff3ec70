/*
 * Single Retrofit endpoint that posts HodaGiftParams as the request body and returns the send
 * result inside a HodaBaseBean.
 */
package app.garnotia.api;

import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.gift.HodaGiftSendBean;
import com.mivovik.chat.hoda.bean.params.HodaGiftParams;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GiftApi {

    @POST("/acmesoft/hoda/gift/send")
    Observable<HodaBaseBean<HodaGiftSendBean>> sendGift(@Body HodaGiftParams params);

}
