/*
 * Retrofit endpoints for app-wide data: searching for an anchor by id, basic data for a language,
 * heartbeat reports sent as a body, preferences saved as name/value pairs, the question-answer
 * list, and payment channels filtered by country, product and type. Each method returns a
 * HodaBaseBean-wrapped Observable that makes the request when it is subscribed.
 */
package app.garnotia.api;

import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.common.HodaCommonDataBean;
import com.mivovik.chat.hoda.bean.common.HodaQuestionAnswerVo;
import com.mivovik.chat.hoda.bean.params.HodaHeartbeatParams;
import com.mivovik.chat.hoda.bean.paymsg.HodaPaymentChannelVo;
import com.mivovik.chat.hoda.bean.user.HodaUserInfo;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommonApi {

    @GET("/acmesoft/hoda/common/search-anchor")
    Observable<HodaBaseBean<HodaUserInfo>> searchAnchor(@Query("targetUid") Long targetUid);

    @GET("/acmesoft/hoda/common/basic-data")
    Observable<HodaBaseBean<HodaCommonDataBean>> fetchBasicData(@Query("lang") String lang);

    /**
     * sid is a primitive long, so it is always sent, while a null boxed query value would be
     * dropped from the URL.
     */
    @GET("/acmesoft/hoda/robot/chat-msg/answered")
    Observable<HodaBaseBean<Boolean>> markChatMsgAnswered(@Query("msgId") String msgId, @Query("sid") long sid);

    @POST("/acmesoft/hoda/report/heartbeat")
    Observable<HodaBaseBean<Boolean>> sendHeartbeat(@Body HodaHeartbeatParams params);

    @GET("/acmesoft/hoda/pref/save")
    Observable<HodaBaseBean<Boolean>> savePref(@Query("name") String name, @Query("value") String value);

    @GET("/acmesoft/hoda/question-answer/load")
    Observable<HodaBaseBean<HodaQuestionAnswerVo>> fetchQuestionAnswers();

    @GET("/acmesoft/hoda/payment-channel/load")
    Observable<HodaBaseBean<HodaPaymentChannelVo>> loadPaymentChannels(@Query("country") String country,
                                                                       @Query("productId") String productId, @Query("type") Integer type);

}
