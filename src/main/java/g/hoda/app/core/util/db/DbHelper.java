/*
 * Static access to the ObjectBox box of HodaMockVideoMessageDb rows. saveMockVideo stores one row,
 * and queryMockVideos returns every row with the given fromType.
 */
package g.hoda.app.core.util.db;

import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.msg.HodaMockVideoMessageDb;
import com.mivovik.chat.hoda.bean.msg.HodaMockVideoMessageDb_;

import java.util.List;

/**
 * 本地数据库（ObjectBox）：缓存的模拟来电视频
 */
public class DbHelper {

    public static void saveMockVideo(HodaMockVideoMessageDb message) {
        // ObjectBox put inserts a row whose id is 0 and replaces the stored row otherwise.
        HodaApp.boxStore().boxFor(HodaMockVideoMessageDb.class).put(message);
    }

    public static List<HodaMockVideoMessageDb> queryMockVideos(int fromType) {
        return HodaApp.boxStore().boxFor(HodaMockVideoMessageDb.class).query()
                .equal(HodaMockVideoMessageDb_.fromType, fromType).build().find();
    }
}
