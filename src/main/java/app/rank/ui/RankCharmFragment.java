/*
 * Shows a ranking from UserShowApi.fetchRanking(1, 30) in a RecyclerView inside a pull-to-refresh
 * layout. initView wires the views, registers one binder per item class and then calls onRefresh.
 * onRefresh clears userShows and calls loadData, and each onNext appends the received users and
 * rebuilds the list through updateList. userShows holds every user received since the last
 * refresh. The spinner is turned on before each load and off on error or completion.
 */
package app.rank.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.common.HodaEmptyViewBean;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowBean;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowResult;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import app.garnotia.api.UserShowApi;
import app.garnotia.ui.base.BaseFragment;
import app.rank.ui.adapter.RankCharmFooterAdapter;
import app.rank.ui.adapter.RankCharmHeaderAdapter;
import app.ui.list.common.EmptyViewAdapter;

import app.util.AppUtils;
import app.util.ColorUtil;
import app.client.main.core.util.ListUpdater;

import io.reactivex.observers.DisposableObserver;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankCharmFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public UserShowApi userApi;
    public MultiTypeAdapter adapter;
    /**
     * The adapter is built on this instance, so updateList refills it in place instead of
     * assigning a new list.
     */
    public Items items = new Items();
    /**
     * Every user received since the last onRefresh, in response order; indices 0 to 2 feed the
     * header.
     */
    public final List<HodaUserShowBean> userShows = new ArrayList<>();
    /**
     * A single shared placeholder, used whenever fewer than three users are loaded.
     */
    public final HodaEmptyViewBean emptyBean = new HodaEmptyViewBean();

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    private void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public static RankCharmFragment newInstance() {
        return new RankCharmFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hoda_frg_rank_charm;
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void initView(View view) {
        // The client must exist before the onRefresh call at the end of this method, because
        // loadData uses it.
        userApi = HodaRetrofitUtil.getInstance().create(UserShowApi.class);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout.setColorSchemeColors(ColorUtil.getRefreshColors());
        refreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter(items);
        // MultiType picks the binder by item class: HodaUserShowResult is the top-three header,
        // HodaUserShowBean a ranked row, and HodaEmptyViewBean the placeholder, whose callback
        // runs onRefresh again.
        adapter.register(HodaUserShowResult.class, new RankCharmHeaderAdapter());
        adapter.register(HodaEmptyViewBean.class, new EmptyViewAdapter(this::onRefresh));
        adapter.register(HodaUserShowBean.class, new RankCharmFooterAdapter());
        recyclerView.setAdapter(adapter);

        startRefreshing();
        onRefresh();
    }

    public final void loadData() {
        // Passes the request and its observer to the base class's subscribe; onNext may run more
        // than once per load.
        subscribe(userApi.fetchRanking(1, 30), new DisposableObserver<HodaBaseBean<HodaUserShowResult>>() {
            @Override
            public void onNext(HodaBaseBean<HodaUserShowResult> bean) {
                List<HodaUserShowBean> userShows = bean.getData().getUserShows();
                // An empty or null page adds nothing, but updateList still runs, so the
                // placeholder replaces any rows left from before.
                if (!AppUtils.isEmpty(userShows)) {
                    RankCharmFragment.this.userShows.addAll(userShows);
                }
                updateList();
            }

            @Override
            public void onError(Throwable e) {
                stopRefreshing();
            }

            @Override
            public void onComplete() {
                stopRefreshing();
            }
        });
    }

    public final void updateList() {
        Items newItems = new Items();

        // The top three go into the header, the others follow as rows
        if (AppUtils.isEmpty(userShows) || userShows.size() < 3) {
            // With two users loaded, for example, only the placeholder shows and neither user
            // appears.
            newItems.add(emptyBean);
        } else {
            HodaUserShowResult result = new HodaUserShowResult();
            // Copies the first three users, because subList is a view backed by userShows and
            // onRefresh clears that list later.
            result.setUserShows(new ArrayList<>(userShows.subList(0, 3)));
            newItems.add(result);

            // With 30 users this adds indices 3 to 29 as 27 rows; the first row sits at adapter
            // position 1, which the row binder shows as rank 4.
            newItems.addAll(userShows.subList(3, userShows.size()));
        }

        // ListUpdater gets the old contents before they are overwritten; calling it after the
        // clear below would lose them.
        ListUpdater.update(items, newItems, adapter);
        items.clear();
        items.addAll(newItems);
        recyclerView.stopScroll();
    }

    public void stopRefreshing() {
        // The guard covers calls made before initView assigns the view; post runs the spinner
        // change from the view's message queue.
        if (refreshLayout == null) return;
        refreshLayout.post(() -> {
            this.hideRefreshing();
        });
    }

    public void startRefreshing() {
        if (refreshLayout == null) return;
        refreshLayout.post(() -> {
            this.showRefreshing();
        });
    }

    @Override
    public void onRefresh() {
        // The clear must come before loadData so that onNext does not append to the previous
        // result.
        startRefreshing();
        userShows.clear();
        loadData();
    }
}
