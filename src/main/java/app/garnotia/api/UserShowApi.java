/*
 * Retrofit endpoints for browsing users. Recommended anchors, anchors by region, followed users
 * and rankings come back as HodaUserShowResult lists. Other calls cover a viewed user's detail and
 * album, follow state and changes, and the current user's own album (load, delete, upload). Every
 * method returns a cold Observable of a HodaBaseBean, and the request is made when it is
 * subscribed.
 */
package app.garnotia.api;

import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowResult;
import com.mivovik.chat.hoda.bean.params.HodaUploadAlbumParams;
import com.mivovik.chat.hoda.bean.user.HodaRecomdAnchorVo;
import com.mivovik.chat.hoda.bean.user.HodaUserAlbumBean;
import com.mivovik.chat.hoda.bean.user.HodaUserDetailBean;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserShowApi {
    @GET("/acmesoft/hoda/common/recommend-anchors")
    Observable<HodaBaseBean<HodaRecomdAnchorVo>> fetchRecommendAnchors();

    /**
     * Paged by an Integer pageNo, while the other paged calls here take a Long pageId.
     */
    @GET("/acmesoft/hoda/common/user-anchor")
    Observable<HodaBaseBean<HodaUserShowResult>> fetchAnchorsByRegion(@Query("region") String region, @Query("pageNo") Integer pageNo,
                                                                      @Query("pageSize") Integer pageSize);

    @GET("/acmesoft/hoda/common/user-follow")
    Observable<HodaBaseBean<HodaUserShowResult>> fetchFollowedUsers(@Query("pageId") Long pageId, @Query("pageSize") Integer pageSize);

    /**
     * Sends no page cursor, only type and pageSize.
     */
    @GET("/acmesoft/hoda/common/ranking")
    Observable<HodaBaseBean<HodaUserShowResult>> fetchRanking(@Query("type") Integer type, @Query("pageSize") Integer pageSize);

    @GET("/acmesoft/hoda/user-show/detail/main")
    Observable<HodaBaseBean<HodaUserDetailBean>> fetchUserDetail(@Query("viewedId") Long viewedId);

    /**
     * setFollow and checkFollow share followUid. The follow state is changed through a GET with an
     * Integer type, and checkFollow returns an Integer rather than a Boolean.
     */
    @GET("/acmesoft/hoda/user-show/detail/follow")
    Observable<HodaBaseBean<Boolean>> setFollow(@Query("followUid") Long followUid, @Query("type") Integer type);

    @GET("/acmesoft/hoda/user-show/detail/album")
    Observable<HodaBaseBean<HodaUserAlbumBean>> fetchAlbum(@Query("viewedId") Long viewedId, @Query("pageId") Long pageId,
                                                           @Query("pageSize") Integer pageSize);

    @GET("/acmesoft/hoda/user-info/check-follow")
    Observable<HodaBaseBean<Integer>> checkFollow(@Query("followUid") Long followUid);

    @GET("/acmesoft/hoda/user-info/album/load")
    Observable<HodaBaseBean<HodaUserAlbumBean>> fetchAlbumPage(@Query("pageId") Long pageId, @Query("pageSize") Integer pageSize);

    @GET("/acmesoft/hoda/user-info/album/delete")
    Observable<HodaBaseBean<Boolean>> deleteAlbumImage(@Query("imgId") Long imgId);

    @POST("/acmesoft/hoda/user-info/album/upload")
    Observable<HodaBaseBean<Boolean>> uploadAlbum(@Body HodaUploadAlbumParams params);

}
