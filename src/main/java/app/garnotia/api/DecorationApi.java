/*
 * Two Retrofit endpoints for the user's decoration: one sets the avatar frame by its id as a query
 * value, and the other loads the current UserDecorationVo.
 */
package app.garnotia.api;

import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.decoration.UserDecorationVo;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DecorationApi {

    @GET("/acmesoft/hoda/common/update-user-decoration")
    Observable<HodaBaseBean<Boolean>> updateUserDecoration(@Query("avatarFrameId") String avatarFrameId);

    @GET("/acmesoft/hoda/common/load-user-decoration")
    Observable<HodaBaseBean<UserDecorationVo>> loadUserDecoration();

}
