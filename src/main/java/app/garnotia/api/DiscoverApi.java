/*
 * Retrofit endpoints for the discover feed: a paged feed for one viewed user, keyed by viewedId
 * with pageId and pageSize, and a like action on a single feedId.
 */
package app.garnotia.api;

import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.discover.HodaDiscoverResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DiscoverApi {

    @GET("/acmesoft/hoda/discover/feed-personal")
    Observable<HodaBaseBean<HodaDiscoverResult>> fetchPersonalFeed(
            @Query("viewedId") Long viewedId, @Query("pageId") Long pageId, @Query("pageSize") Integer pageSize);

    @GET("/acmesoft/hoda/discover/feed-like")
    Observable<HodaBaseBean<Boolean>> likeFeed(@Query("feedId") Long feedId);

}
