/*
 * Wraps the feed's list of HodaDiscoverBean posts.
 */
package com.mivovik.chat.hoda.bean.discover;

import java.util.List;

public class HodaDiscoverResult {

    private List<HodaDiscoverBean> feeds;

    public List<HodaDiscoverBean> getFeeds() {
        return feeds;
    }
}
