/*
 * Base for fragments that show a swipe-to-refresh list of MultiTypeAdapter rows backed by
 * itemList. initView wires the adapter, a scroll listener that calls onLoadMore only while
 * loadMorePending is set, and an optional header. Subclasses implement loadFirstPage and
 * onLoadMore, and they can hand createLoadCallback's observer to subscribe. That observer passes
 * successful data to a ResultCallback and stops the spinner on completion or error.
 */
package app.garnotia.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.homepager.HodaUserShowResult;

import app.client.main.core.listener.LoadMoreListener;
import app.util.AppUtils;
import app.util.ColorUtil;

import io.reactivex.observers.DisposableObserver;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public abstract class BaseListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    public interface ResultCallback<T> {
        void onResult(HodaUserShowResult result);
    }

    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public Items itemList = new Items();
    /**
     * Starts false, so no page after the first is requested until a subclass sets it true.
     */
    public boolean loadMorePending = false;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.hoda_frg_list;
    }

    @Override
    public void initView(View root) {
        adapter = new MultiTypeAdapter(itemList);
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                BaseListFragment fragment = BaseListFragment.this;
                // Only one load-more request at a time; the flag is re-armed elsewhere.
                if (fragment.loadMorePending) {
                    fragment.loadMorePending = false;
                    fragment.onLoadMore();
                }
            }
        });
        refreshLayout = root.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ColorUtil.getRefreshColors());
        refreshLayout.setOnRefreshListener(this);
        // A value of -1 means no header; any other id is inflated into header_layout. Inflating
        // with a null parent drops the layout params on the header's root.
        if (getHeaderLayoutId() != -1) {
            LinearLayout layout = root.findViewById(R.id.header_layout);
            layout.addView(LayoutInflater.from(getContext()).inflate(getHeaderLayoutId(), null));
        }
    }

    public abstract int getHeaderLayoutId();

    public void startRefreshing() {
        // Posting queues the change on the view's message queue, so it runs on the main thread
        // after work already queued there.
        refreshLayout.post(() -> showRefreshing());
    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public void stopRefreshing() {
        refreshLayout.post(() -> hideRefreshing());
    }

    private void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    public DisposableObserver<HodaBaseBean<HodaUserShowResult>> createLoadCallback(ResultCallback callback) {
        return new DisposableObserver<HodaBaseBean<HodaUserShowResult>>() {
            @Override
            public void onNext(HodaBaseBean<HodaUserShowResult> bean) {
                if (bean.isSuccess()) {
                    // Only a successful reply reaches the callback. A failed reply shows its
                    // message and leaves the list as it was.
                    callback.onResult(bean.getData());
                } else {
                    AppUtils.showToast(bean.getMsg());
                }
            }

            @Override
            public void onComplete() {
                stopRefreshing();
            }

            @Override
            public void onError(Throwable e) {
                // When subscribed through subscribe, errors arrive here only after its retries run
                // out.
                stopRefreshing();
                onLoadError();
                e.printStackTrace();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        if (recyclerView == null) {
            return; // 说明还没有完成初始化操作
        }
        // Assumes recycler_view uses a LinearLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem = manager.findFirstVisibleItemPosition();
        // At the top (0), or with no row at all (-1, say after a failed first load), it reloads.
        if (firstItem <= 0) {
            startRefreshing();
            loadFirstPage();
        } else {
            // Not at the top: scroll back instead of reloading.
            recyclerView.scrollToPosition(5);
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public abstract void loadFirstPage();

    public abstract void onLoadMore();

    public void onLoadError() {
        // Clearing the flag stops further load-more attempts after a failure until a subclass sets
        // it again.
        loadMorePending = false;
        AppUtils.showToast(R.string.hoda_str_network_error);
    }

}
