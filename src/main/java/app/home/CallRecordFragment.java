/*
 * Shows call records as a paged list, fetched from CallApi twenty at a time. Each request is keyed
 * by the page id of the last record held, starting from 0, and every record that arrives is
 * appended to callRecords. After each successful page, rebuildItems turns the records into rows: a
 * placeholder, the records, then a loading row or a footer, or only an empty view when nothing is
 * held. The hasMore flag links the scroll listener and the responses, so a further page is asked
 * for only after the last one arrived full or failed.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.adapter.CallRecordAdapter;
import app.ui.list.common.EmptyViewAdapter;
import app.ui.list.common.FooterTipsAdapter;
import app.ui.list.common.PlaceholderAdapter;
import app.ui.list.album.LoadingAdapter;
import app.garnotia.api.CallApi;
import app.ui.dialog.MessageDialog;
import app.client.main.core.listener.LoadMoreListener;
import app.garnotia.ui.base.BaseListFragment;
import app.util.AppUtils;
import app.client.main.core.util.ListUpdater;

import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.call.HodaCallRecord;
import com.mivovik.chat.hoda.bean.call.HodaCallRecordListBean;
import com.mivovik.chat.hoda.bean.common.HodaEmptyViewBean;
import com.mivovik.chat.hoda.bean.common.HodaFooterTipsBean;
import com.mivovik.chat.hoda.bean.common.HodaLoadingBean;
import com.mivovik.chat.hoda.bean.common.HodaPlaceholderBean;
import com.mivovik.chat.hoda.bean.enums.common.HodaErrorCodeEnum;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DisposableObserver;
import me.drakeet.multitype.Items;

public class CallRecordFragment extends BaseListFragment {
    public CallApi api;
    /**
     * Holds every record received since the last first-page load, in arrival order. Its last
     * element supplies the page id for the next request.
     */
    public final List<HodaCallRecord> callRecords = new ArrayList<>();
    public HodaPlaceholderBean placeholder = new HodaPlaceholderBean(5);
    public HodaEmptyViewBean emptyView = new HodaEmptyViewBean();
    public HodaLoadingBean loadingView = new HodaLoadingBean();
    public HodaFooterTipsBean footerTips = new HodaFooterTipsBean();

    public long pageId = 0;
    /**
     * True while another page may exist. The scroll listener sets it false before a request, and
     * an empty or short page also sets it false.
     */
    public boolean hasMore = true;

    public static CallRecordFragment create() {
        return new CallRecordFragment();
    }

    /**
     * Builds the whole row list from the held records and passes the old and new lists to
     * ListUpdater. itemList is replaced only afterwards, so the update still sees the previous
     * rows.
     */
    public final void rebuildItems() {
        Items items = new Items();
        if (AppUtils.isEmpty(callRecords)) {
            items.add(emptyView);
        } else {
            items.add(placeholder);
            items.addAll(callRecords);
            if (!AppUtils.isEmpty(callRecords)) {
                // When hasMore is true the list ends with a loading row. Otherwise it ends with
                // the footer row.
                items.add(hasMore ? loadingView : footerTips);
            }
        }
        ListUpdater.update(itemList, items, adapter);
        itemList.clear();
        itemList.addAll(items);
    }

    @Override
    public void lazyLoad() {
        // The API must exist before loadFirstPage runs, because requestPage calls it.
        api = HodaRetrofitUtil.getInstance().create(CallApi.class);
        startRefreshing();
        loadFirstPage();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        adapter.register(HodaCallRecord.class, new CallRecordAdapter());
        adapter.register(HodaPlaceholderBean.class, new PlaceholderAdapter());
        adapter.register(HodaFooterTipsBean.class, new FooterTipsAdapter());
        adapter.register(HodaLoadingBean.class, new LoadingAdapter());
        adapter.register(HodaEmptyViewBean.class, new EmptyViewAdapter(this::onRefresh));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag is cleared before requesting, so repeated scroll callbacks start only
                // one request. A page that arrives, or a failed request, sets it again.
                if (hasMore) {
                    hasMore = false;
                    CallRecordFragment.this.onLoadMore();
                }
            }
        });
    }

    @Override
    public int getHeaderLayoutId() {
        return -1;
    }

    @Override
    public void onLoadMore() {
        // Resumes from the page id of the last record held, or from 0 when none are held. If the
        // last record has page id 57, page 57 is asked for next.
        pageId = AppUtils.isEmpty(callRecords) ? 0 : callRecords.get(callRecords.size() - 1).getPageId();
        requestPage(pageId);
    }

    @Override
    public void loadFirstPage() {
        pageId = 0;
        // The records are cleared before the request, but the rows on screen change only when the
        // answer runs rebuildItems.
        callRecords.clear();
        requestPage(pageId);
    }

    public final void requestPage(long pageId) {
        // Asks for 20 records per page. The same number decides below whether more may follow.
        subscribe(api.fetchCallRecords(pageId, 20), new DisposableObserver<HodaBaseBean<HodaCallRecordListBean>>() {
            @Override
            public void onError(Throwable e) {
                stopRefreshing();
                // The failed page may be asked for again by scrolling on.
                hasMore = true;
                onLoadError();
            }

            @Override
            public void onNext(HodaBaseBean<HodaCallRecordListBean> bean) {
                if (bean.isSuccess()) {
                    List<HodaCallRecord> records = bean.getData().getCallRecords();
                    if (AppUtils.isEmpty(records)) {
                        hasMore = false;
                    } else {
                        // A full page keeps paging on: 20 records set hasMore, while 13 clear it.
                        hasMore = records.size() >= 20;
                        callRecords.addAll(records);
                    }
                    rebuildItems();
                } else {
                    // An invalid token opens the dialog only while the fragment is attached, since
                    // the dialog needs getActivity. Any other failure, or an invalid token while
                    // detached, shows the server's message as a toast.
                    if (bean.getCode() == HodaErrorCodeEnum.TOKEN_INVALID.getCode() && isAdded()) {
                        MessageDialog.showTokenInvalidDialog(getActivity());
                    } else {
                        AppUtils.showToast(bean.getMsg());
                    }
                }
            }

            @Override
            public void onComplete() {
                // The refresh indicator is stopped here on completion and in onError above; RxJava
                // calls only one of the two.
                stopRefreshing();
            }
        });
    }
}
