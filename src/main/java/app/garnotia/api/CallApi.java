/*
 * Endpoints for the call flow, as a Retrofit interface. createCall sends HodaCallParams as the
 * request body and returns a HodaCallChannelBean. The follow-up actions (token renewal, cancel,
 * accept, reject, complete) each name the channel by channelId. Every method returns a cold RxJava
 * Observable of a HodaBaseBean wrapper, so no request goes out until it is subscribed, and each
 * new subscription sends the request again.
 */
package app.garnotia.api;

import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.call.HodaAnchorVideoInfo;
import com.mivovik.chat.hoda.bean.call.HodaCallChannelBean;
import com.mivovik.chat.hoda.bean.call.HodaCallDetailBean;
import com.mivovik.chat.hoda.bean.call.HodaCallRecordListBean;
import com.mivovik.chat.hoda.bean.call.HodaCallTokenBean;
import com.mivovik.chat.hoda.bean.call.HodaVideoNotifyInfo;
import com.mivovik.chat.hoda.bean.params.HodaCallParams;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CallApi {

    @POST("/acmesoft/hoda/call/create")
    Observable<HodaBaseBean<HodaCallChannelBean>> createCall(@Body HodaCallParams params);

    @GET("/acmesoft/hoda/call/renew-token")
    Observable<HodaBaseBean<HodaCallTokenBean>> renewCallToken(@Query("channelId") Long channelId);

    @GET("/acmesoft/hoda/call/cancel")
    Observable<HodaBaseBean<Boolean>> cancelCall(@Query("channelId") Long channelId);

    @GET("/acmesoft/hoda/call/accept")
    Observable<HodaBaseBean<Boolean>> acceptCall(@Query("channelId") Long channelId);

    @GET("/acmesoft/hoda/call/reject")
    Observable<HodaBaseBean<HodaCallChannelBean>> rejectCall(@Query("channelId") Long channelId);

    @GET("/acmesoft/hoda/call/complete")
    Observable<HodaBaseBean<HodaCallDetailBean>> completeCall(@Query("channelId") Long channelId, @Query("hangUpId") Long hangUpId);

    /**
     * Paging here uses a Long pageId, unlike the Integer pageNo of fetchAnchorsByRegion in
     * UserShowApi.
     */
    @GET("/acmesoft/hoda/call/records")
    Observable<HodaBaseBean<HodaCallRecordListBean>> fetchCallRecords(@Query("pageId") Long pageId, @Query("pageSize") Integer pageSize);

    @GET("/acmesoft/hoda/user-show/detail/video")
    Observable<HodaBaseBean<HodaAnchorVideoInfo>> fetchAnchorVideo(@Query("viewedId") Long viewedId);

    @GET("/acmesoft/hoda/user-show/mock-call/video")
    Observable<HodaBaseBean<HodaVideoNotifyInfo>> fetchMockCallVideo();

}
