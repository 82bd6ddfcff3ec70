/*
 * Shows followed users as a plain list, fetched from UserShowApi 20 at a time. Each request is
 * keyed by the page id of the last user held, starting from 0, and results are appended to users.
 * updateItems turns them into rows: a placeholder first and a loading row or footer last, or an
 * empty view alone. updateItems also stores in loadMorePending whether another page may be asked
 * for.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.list.common.EmptyViewAdapter;
import app.ui.list.common.FooterTipsAdapter;
import app.ui.list.common.PlaceholderAdapter;
import app.ui.list.album.LoadingAdapter;
import app.client.main.core.adapter.user.UserShowBinder;
import app.garnotia.api.UserShowApi;
import app.garnotia.ui.base.BaseListFragment;
import app.util.AppUtils;
import app.client.main.core.util.ListUpdater;

import com.mivovik.chat.hoda.bean.common.HodaEmptyViewBean;
import com.mivovik.chat.hoda.bean.common.HodaFooterTipsBean;
import com.mivovik.chat.hoda.bean.common.HodaLoadingBean;
import com.mivovik.chat.hoda.bean.common.HodaPlaceholderBean;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowBean;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowResult;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class UserShowFragment extends BaseListFragment {
    public UserShowApi api;
    public List<HodaUserShowBean> users = new ArrayList<>();
    public HodaPlaceholderBean placeholder = new HodaPlaceholderBean(5);
    public HodaEmptyViewBean emptyView = new HodaEmptyViewBean();
    public HodaLoadingBean loadingView = new HodaLoadingBean();
    public HodaFooterTipsBean footerTips = new HodaFooterTipsBean();
    public long pageId = 0;

    public static UserShowFragment create() {
        return new UserShowFragment();
    }

    /**
     * The old rows go to ListUpdater before itemList is replaced, so the update compares them with
     * the new ones.
     */
    public final void updateItems(boolean hasMore) {
        Items items = new Items();
        if (AppUtils.isEmpty(users)) {
            items.add(emptyView);
        } else {
            items.add(placeholder);
            items.addAll(users);
            items.add(hasMore ? loadingView : footerTips);
        }
        ListUpdater.update(itemList, items, adapter);
        itemList.clear();
        itemList.addAll(items);
        loadMorePending = hasMore;
    }

    @Override
    public void lazyLoad() {
        // The API must exist before loadFirstPage, which makes its request through it.
        api = HodaRetrofitUtil.getInstance().create(UserShowApi.class);
        startRefreshing();
        loadFirstPage();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        adapter.register(HodaUserShowBean.class, new UserShowBinder());
        adapter.register(HodaPlaceholderBean.class, new PlaceholderAdapter());
        // The empty view's retry calls loadFirstPage directly, without startRefreshing.
        adapter.register(HodaEmptyViewBean.class, new EmptyViewAdapter(this::loadFirstPage));
        adapter.register(HodaLoadingBean.class, new LoadingAdapter());
        adapter.register(HodaFooterTipsBean.class, new FooterTipsAdapter());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public int getHeaderLayoutId() {
        return -1;
    }

    @Override
    public void onLoadMore() {
        // Continues from the last user's page id, or from 0 when none are held. If the last user
        // has page id 88, the request is for 88.
        pageId = AppUtils.isEmpty(users) ? 0 : users.get(users.size() - 1).getPageId();
        requestPage(pageId);
    }

    @Override
    public void loadFirstPage() {
        pageId = 0;
        // Users are cleared first, so the answer replaces the list instead of extending it.
        users.clear();
        requestPage(pageId);
    }

    public final void requestPage(long pageId) {
        subscribe(api.fetchFollowedUsers(pageId, 20), createLoadCallback(this::handleResult));
    }

    private void handleResult(HodaUserShowResult result) {
        // A missing or empty page adds nothing: with nothing held only the empty view shows,
        // otherwise the held users end with the footer.
        if (AppUtils.isEmpty(result.getUserShows())) {
            updateItems(false);
        } else {
            users.addAll(result.getUserShows());
            // Only a page of exactly 20 keeps paging on: 20 users allow another request, while 19
            // end it.
            updateItems(result.getUserShows().size() == 20);
        }
    }
}
