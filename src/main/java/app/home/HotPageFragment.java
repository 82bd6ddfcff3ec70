/*
 * Shows users of the session user's region in a grid, fetched from UserShowApi by page number, 20
 * per page, starting at page 1. Results accumulate in users, and updateItems turns them into the
 * adapter's rows: a placeholder first and a loading row or footer last, or an empty view when
 * nothing is held. The loadingMore flag lets the scroll listener ask for the next page only after
 * a full page has arrived. The refresh spinner belongs to the parent, reached through
 * getParentFragment, so this fragment must be hosted by HomeHotFragment.
 */
package app.home;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.common.CommonTitleAdapter;
import app.ui.list.common.EmptyViewAdapter;
import app.ui.list.common.FooterTipsAdapter;
import app.ui.list.common.PlaceholderAdapter;
import app.ui.list.album.LoadingAdapter;
import app.client.main.core.adapter.user.UserShowGridBinder;
import app.garnotia.api.UserShowApi;
import app.client.main.core.listener.LoadMoreListener;
import app.garnotia.ui.base.BaseFragment;
import app.garnotia.ui.base.BaseListFragment;
import app.util.AppUtils;
import app.client.main.core.util.ListUpdater;
import app.util.SessionManager;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.common.HodaCommonTitleBean;
import com.mivovik.chat.hoda.bean.common.HodaEmptyViewBean;
import com.mivovik.chat.hoda.bean.common.HodaFooterTipsBean;
import com.mivovik.chat.hoda.bean.common.HodaLoadingBean;
import com.mivovik.chat.hoda.bean.common.HodaPlaceholderBean;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowBean;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowResult;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DisposableObserver;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class HotPageFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public UserShowApi api;

    /**
     * The adapter's backing list. updateItems changes it in place, so the adapter keeps the same
     * list object.
     */
    public Items items = new Items();
    public List<HodaUserShowBean> users = new ArrayList<>();
    public HodaEmptyViewBean emptyView = new HodaEmptyViewBean();
    public HodaLoadingBean loadingView = new HodaLoadingBean();
    public HodaPlaceholderBean placeholder = new HodaPlaceholderBean(5);
    public HodaFooterTipsBean footerTips = new HodaFooterTipsBean();
    public int page = 1;
    /**
     * Read once, when the fragment object is constructed.
     */
    public String region = SessionManager.getInstance().getUserInfo().getRegion();
    /**
     * True only after a full page has arrived. The scroll listener clears it before each request.
     */
    public boolean loadingMore = false;

    public static HotPageFragment create() {
        return new HotPageFragment();
    }

    private void reload() {
        reloadFirstPage();
    }

    /**
     * An empty page ends paging and keeps only the users already held. A page of 20 or more users
     * lets another request follow.
     */
    private void handleResult(HodaUserShowResult result) {
        if (AppUtils.isEmpty(result.getUserShows())) {
            updateItems(false);
        } else {
            users.addAll(result.getUserShows());
            updateItems(result.getUserShows().size() >= 20);
        }
    }

    public final void resetPage() {
        page = 1;
        users.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hoda_frg_home_hot_page;
    }

    @Override
    public void lazyLoad() {
        reloadFirstPage();
    }

    @Override
    public void initView(View v) {
        // The API is created here because requestPage needs it for every load.
        api = HodaRetrofitUtil.getInstance().create(UserShowApi.class);
        adapter = new MultiTypeAdapter(items);
        recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag is cleared before asking, so repeated scroll callbacks start only one
                // request. updateItems sets it again, while a network error leaves it false until
                // a reload.
                if (loadingMore) {
                    loadingMore = false;
                    loadNext();
                }
            }
        });

        adapter.register(HodaPlaceholderBean.class, new PlaceholderAdapter());
        adapter.register(HodaEmptyViewBean.class, new EmptyViewAdapter(() -> reload()));
        adapter.register(HodaCommonTitleBean.class, new CommonTitleAdapter());
        adapter.register(HodaUserShowBean.class, new UserShowGridBinder(getContext(), 15));
        adapter.register(HodaLoadingBean.class, new LoadingAdapter());
        adapter.register(HodaFooterTipsBean.class, new FooterTipsAdapter());

        // The layout manager is built over the same items list the adapter shows, so span lookups
        // read the current rows.
        recyclerView.setLayoutManager(createLayoutManager(items, v));
    }

    /**
     * 为了使用span size
     */
    public final GridLayoutManager createLayoutManager(Items items, View v) {
        int spanCount = HodaUserShowBean.GRID_NUM;
        GridLayoutManager layoutManager = new GridLayoutManager(v.getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A user cell takes spanCount divided by GRID_NUM spans, which is 1, so users fill
                // each row GRID_NUM at a time. Every other row type takes the whole width.
                if (items.get(position) instanceof HodaUserShowBean) return spanCount / HodaUserShowBean.GRID_NUM;
                return spanCount;
            }
        });
        return layoutManager;
    }

    public DisposableObserver<HodaBaseBean<HodaUserShowResult>> createCallback(BaseListFragment.ResultCallback<HodaUserShowResult> callback) {
        return new DisposableObserver<HodaBaseBean<HodaUserShowResult>>() {
            @Override
            public void onError(Throwable e) {
                // On failure the spinner stops and loading more is switched off, so the user must
                // reload to try again.
                stopParentRefresh();
                showNetworkError();
                e.printStackTrace();
            }

            @Override
            public void onNext(HodaBaseBean<HodaUserShowResult> bean) {
                if (bean.isSuccess()) {
                    callback.onResult(bean.getData());
                } else {
                    // A failed response only shows its message and leaves the rows as they were.
                    AppUtils.showToast(bean.getMsg());
                }
            }

            @Override
            public void onComplete() {
                // A successful request ends here rather than in onError, so the parent's spinner
                // is stopped here as well.
                stopParentRefresh();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public final void requestPage(int page) {
        // Asks for 20 users of the stored region. handleResult receives the data of each
        // successful response.
        subscribe(api.fetchAnchorsByRegion(region, page, 20), createCallback(this::handleResult));
    }

    public final void updateItems(boolean hasNext) {
        Items newItems = new Items();
        if (AppUtils.isEmpty(users)) {
            newItems.add(emptyView);
        } else {
            newItems.add(placeholder);
            newItems.addAll(users);
            newItems.add(hasNext ? loadingView : footerTips);
        }
        ListUpdater.update(items, newItems, adapter);
        items.clear();
        items.addAll(newItems);
        // Scrolling may ask for a further page only when this page was full.
        loadingMore = hasNext;
        // Any fling still in progress is stopped once the rows change.
        recyclerView.stopScroll();
    }


    public void stopParentRefresh() {
        // The cast requires the parent to be a HomeHotFragment; the same holds in
        // startParentRefresh.
        HomeHotFragment parent = (HomeHotFragment) getParentFragment();
        parent.stopRefresh();
    }

    public void scrollToTop() {
        if (recyclerView == null) return;
        // The cast holds because GridLayoutManager extends LinearLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        // At the top, a refresh reloads from page 1. Anywhere else it only scrolls back up, and a
        // second refresh then reloads.
        if (firstVisibleItemPosition == 0) {
            startParentRefresh();
            reloadFirstPage();
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void startParentRefresh() {
        HomeHotFragment parent = (HomeHotFragment) getParentFragment();
        parent.startRefresh();
    }

    public void showNetworkError() {
        loadingMore = false;
        AppUtils.showToast(R.string.hoda_str_network_error);
    }

    public final void loadNext() {
        // The page number is increased before the request, so after page 1 the request is for page
        // 2.
        requestPage(++page);
    }

    public final void reloadFirstPage() {
        // The spinner starts before the reset. users is emptied before the request, so the answer
        // replaces the list rather than extending it.
        startParentRefresh();
        resetPage();
        requestPage(page);
    }
}
