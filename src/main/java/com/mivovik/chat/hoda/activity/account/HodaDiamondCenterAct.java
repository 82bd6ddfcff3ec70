/*
 * Builds the diamond center screen from two lists: diamond products taken from the session's pay
 * config, and a paged diamond-flow history fetched from UserApi. onCreate wires both RecyclerViews
 * and requests the first page. After that, each scroll to the end reported by LoadMoreListener
 * calls loadDiamondFlows again. The loading, hasMore and lastPageId fields carry paging state
 * between calls, so only one request runs at a time and each one asks for the rows after the last
 * row shown.
 */
package com.mivovik.chat.hoda.activity.account;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.paymsg.HodaProductInfo;
import com.mivovik.chat.hoda.bean.self.HodaDiamondFlow;
import com.mivovik.chat.hoda.bean.self.HodaDiamondFlowResult;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import java.util.List;

import app.client.main.core.listener.LoadMoreListener;
import app.garnotia.api.UserApi;
import app.ui.adapter.DiamondFlowAdapter;
import app.ui.adapter.DiamondSaleChannelAdapter;
import app.util.AppUtils;
import app.util.SessionManager;
import io.reactivex.observers.DisposableObserver;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 钻石中心：钻石商品（展开选择支付渠道）和钻石流水（分页）
 */
public class HodaDiamondCenterAct extends HodaBaseActivity {
    private static final int PAGE_SIZE = 20;

    /**
     * Backs flowAdapter. Pages are only ever appended, so rows already shown keep their positions.
     */
    public final Items flowItems = new Items();
    public MultiTypeAdapter flowAdapter;
    public UserApi userApi;
    public long lastPageId = 0;// 已加载的最后一条流水，下一页从它之后开始
    /**
     * Cleared once a page returns fewer than PAGE_SIZE rows, after which no further requests are
     * sent.
     */
    public boolean hasMore = true;
    /**
     * True while a request is in flight, so repeated scroll events cannot start overlapping
     * requests.
     */
    public boolean loading = false;

    public static void start() {
        Intent intent = new Intent(HodaApp.instance, HodaDiamondCenterAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HodaApp.instance.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_diamond_center);
        backTitleBar().getTitle_bar_center_text().setText(R.string.hoda_str_diamond_center_title);

        MultiTypeAdapter productAdapter = new MultiTypeAdapter(new Items(SessionManager.getInstance().getPayConfig().getDiamonds()));
        productAdapter.register(HodaProductInfo.class, new DiamondSaleChannelAdapter());
        RecyclerView rvProducts = findViewById(R.id.rv_products);
        rvProducts.setLayoutManager(new LinearLayoutManager(this));
        rvProducts.setAdapter(productAdapter);

        flowAdapter = new MultiTypeAdapter(flowItems);
        flowAdapter.register(HodaDiamondFlow.class, new DiamondFlowAdapter());
        RecyclerView rvFlows = findViewById(R.id.rv_flows);
        rvFlows.setLayoutManager(new LinearLayoutManager(this));
        rvFlows.setAdapter(flowAdapter);
        rvFlows.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadDiamondFlows();
            }
        });

        // Created before the first loadDiamondFlows call, which dereferences it.
        userApi = HodaRetrofitUtil.getInstance().create(UserApi.class);
        loadDiamondFlows();
    }

    /**
     * 加载下一页钻石流水；不足一页说明已到末尾
     */
    public final void loadDiamondFlows() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        subscribe(userApi.fetchDiamondFlow(lastPageId, PAGE_SIZE), new DisposableObserver<HodaBaseBean<HodaDiamondFlowResult>>() {
            @Override
            public void onNext(HodaBaseBean<HodaDiamondFlowResult> response) {
                if (!response.isSuccess()) {
                    AppUtils.showToast(response.getMsg());
                    return;
                }
                List<HodaDiamondFlow> flows = response.getData().getDiamondFlows();
                // A full page may mean more rows remain: 20 rows keeps paging on, while 7 or 0
                // rows stops it. An empty page also leaves lastPageId unchanged.
                hasMore = flows.size() >= PAGE_SIZE;
                if (!flows.isEmpty()) {
                    lastPageId = flows.get(flows.size() - 1).getPageId();
                }
                // The old size is the first inserted position. For example, 20 existing rows plus
                // 20 new ones notify positions 20 to 39.
                int start = flowItems.size();
                flowItems.addAll(flows);
                flowAdapter.notifyItemRangeInserted(start, flows.size());
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag here lets the next scroll retry the same page, since
                // lastPageId was not advanced.
                loading = false;
                AppUtils.showToast(R.string.hoda_str_network_error);
            }

            @Override
            public void onComplete() {
                loading = false;
            }
        });
    }
}
