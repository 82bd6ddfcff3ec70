/*
 * Retrofit endpoints for the current user's account. login posts HodaLoginParams and returns a
 * HodaAuthToken, and editUserInfo posts HodaUserInfoParams. The GET calls read basic info, extra
 * info and a paged diamond flow, and none of them takes a user id.
 */
package app.garnotia.api;

import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.params.HodaLoginParams;
import com.mivovik.chat.hoda.bean.params.HodaUserInfoParams;
import com.mivovik.chat.hoda.bean.self.HodaDiamondFlowResult;
import com.mivovik.chat.hoda.bean.user.HodaAuthToken;
import com.mivovik.chat.hoda.bean.user.HodaUserExtraBean;
import com.mivovik.chat.hoda.bean.user.HodaUserInfo;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {

    @GET("/acmesoft/hoda/user-info/basic")
    Observable<HodaBaseBean<HodaUserInfo>> fetchBasicUserInfo();

    /**
     * Paged with pageId and pageSize; Retrofit omits either one from the query when it is null.
     */
    @GET("/acmesoft/hoda/user-info/diamond-flow")
    Observable<HodaBaseBean<HodaDiamondFlowResult>> fetchDiamondFlow(@Query("pageId") Long pageId, @Query("pageSize") Integer pageSize);

    @GET("/acmesoft/hoda/user-info/extra")
    Observable<HodaBaseBean<HodaUserExtraBean>> fetchUserExtra();

    @POST("/acmesoft/hoda/login")
    Observable<HodaBaseBean<HodaAuthToken>> login(@Body HodaLoginParams params);

    @POST("/acmesoft/hoda/user-info/edit")
    Observable<HodaBaseBean<Boolean>> editUserInfo(@Body HodaUserInfoParams params);

}
