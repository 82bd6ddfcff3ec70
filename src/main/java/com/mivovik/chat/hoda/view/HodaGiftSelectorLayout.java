/*
 * Bottom gift picker. It loads the session's gift list into pages of GiftGridAdapter.PAGE_SIZE
 * grids in a ViewPager2, with one dot per page, and shows the account balance. Picking a gift
 * checks the balance: with too little, expandLayout reveals fragment_content through a
 * ConstraintSet transition and tells giftListener; otherwise the gift goes to giftListener unless
 * total spending is zero. LiveEventBus events refresh the balance and redraw the grids. show, hide
 * and the cancel button control visibility, and collapseLayout brings the grid back.
 */
package com.mivovik.chat.hoda.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.LifecycleOwner;
import androidx.transition.TransitionManager;
import androidx.viewpager2.widget.ViewPager2;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.gift.HodaGiftResource;

import app.ui.dialog.MessageDialog;
import app.garnotia.chat.core.adapter.GiftPagerAdapter;
import app.garnotia.chat.core.adapter.gift.GiftGridAdapter;
import app.util.AppUtils;
import app.util.SessionManager;
import app.garnotia.chat.core.util.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物选择器
 */
public class HodaGiftSelectorLayout extends LinearLayout implements View.OnClickListener {

    //礼物列表容器
    public ViewPager2 pager;
    public LayoutInflater inflater;
    public Context context;
    //所有的页面
    public List<View> pageViews;
    //礼物list
    public List<HodaGiftResource> gifts = new ArrayList<HodaGiftResource>();
    //每页多少个表情-----8个表情一页，大于8个就要进行分页
    public int pageSize = GiftGridAdapter.PAGE_SIZE;

    /**
     * Set by initPages from the gift count; initDots and the page arrays depend on it.
     */
    public int pageCount;
    //指示器控件
    public LinearLayout dotsContainer;
    //指示器
    public int currentPage = 0;//默认当前页下标为0
    //表情的适配器  改成存礼物
    public GiftGridAdapter[] adapters;

    //结合约束布局的view，修改礼物选择器等位置
    public ConstraintLayout constraintLayout;

    //选择礼物监听事件
    public GiftSelectListener giftListener;
    // 关闭底部礼物选择布局监听事件
    public OnCloseListener closeListener;
    //礼物选择框隐藏的按钮
    public View cancelButton;

    //fragment_content区域是否已展开
    public boolean expanded = false;

    //当前账号余额
    public TextView balanceText;

    //首次显示时的初始化是否已执行
    public static boolean initialized = false;

    /**
     * 关闭此Layout的监听器
     */
    public interface OnCloseListener {
        void onClose();
    }

    //礼物选择回调
    public interface GiftSelectListener {
        void onPageChanged(int fragmentLayoutId);

        void onGiftSelected(HodaGiftResource giftResource);
    }

    public View rechargeButton;

    public HodaGiftSelectorLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    /*
     * 初始化控件、监听并加载礼物
     */
    public void initView() {

        View view = inflater.inflate(R.layout.hoda_base_chat_tool_box, this, true);
        pager = view.findViewById(R.id.toolbox_pagers_face);
        dotsContainer = view.findViewById(R.id.face_dots_container);

        constraintLayout = view.findViewById(R.id.constraint);
        cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        balanceText = view.findViewById(R.id.banlanceTv);
        rechargeButton = view.findViewById(R.id.rechargeBtn);
        balanceText.setOnClickListener(this::onBalanceClick);
        rechargeButton.setOnClickListener(this::onRechargeClick);

        View icon = view.findViewById(R.id.iv_icon);
        icon.setOnClickListener(this::onIconClick);

        View closeBtn = view.findViewById(R.id.iv_close);
        closeBtn.setOnClickListener(this::onCloseClick);

        // The context must be a LifecycleOwner; both observers end when it is destroyed.
        LiveEventBus.get("hoda_svg_down_load_success").observe((LifecycleOwner) getContext(), this::onSvgDownloaded);
        LiveEventBus.get("hoda_after_update_user_account_info").observe((LifecycleOwner) getContext(), this::onAccountUpdated);

        loadGifts();
        refreshBalance();
    }

    private void onAccountUpdated(Object event) {
        refreshBalance();
    }

    /**
     * Redraws every page so downloaded gift images appear.
     */
    private void onSvgDownloaded(Object event) {
        if (adapters != null) {
            for (int i = 0; i < adapters.length; i++) {
                adapters[i].notifyDataSetChanged();
            }
        }
    }

    private void onCloseClick(View view) {
        collapseLayout();
    }

    private void onIconClick(View view) {
        expandLayout();
    }

    private void onRechargeClick(View view) {
        expandLayout();
    }

    private void onBalanceClick(View view) {
        expandLayout();
    }

    public final void expandLayout() {
        // Needs a listener, and does nothing when already expanded, so repeated clicks do not
        // rerun the transition.
        if (giftListener != null && !expanded) {
            expanded = true;
            giftListener.onPageChanged(R.id.fragment_content);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            // Moves gift_content past the left edge, stretches fragment_content across the parent
            // and pins the close icon to the right edge with a 25px end margin; the delayed
            // transition animates this.
            constraintSet.clear(R.id.gift_content, ConstraintSet.START);
            constraintSet.connect(R.id.gift_content, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(R.id.fragment_content, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(R.id.fragment_content, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.connect(R.id.chargeTv, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.clear(R.id.iv_close, ConstraintSet.START);
            constraintSet.connect(R.id.iv_close, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.setMargin(R.id.iv_close,ConstraintSet.END,25);
            TransitionManager.beginDelayedTransition(constraintLayout);
            constraintSet.applyTo(constraintLayout);
        }
    }

    public final void collapseLayout() {
        // Reverses expandLayout: gift_content spans the parent again, and fragment_content,
        // chargeTv and the close icon move past the right edge.
        if (expanded) {
            expanded = false;
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(R.id.gift_content, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(R.id.gift_content, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.clear(R.id.fragment_content, ConstraintSet.END);
            constraintSet.connect(R.id.fragment_content, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.connect(R.id.chargeTv, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.clear(R.id.iv_close, ConstraintSet.END);
            constraintSet.connect(R.id.iv_close, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END);
            TransitionManager.beginDelayedTransition(constraintLayout);
            constraintSet.applyTo(constraintLayout);
        }

    }

    public void refreshBalance() {
        if (balanceText != null) {
            balanceText.setText(String.valueOf(AccountManager.getInstance().getBalance()));
        }
    }

    public void show(Activity activity) {
        setVisibility(VISIBLE);
        if (!initialized) {
            AppUtils.initGiftGuide(activity, null);
            initialized = true;
        }
    }

    public void hide() {
        // When the picker is already hidden there is nothing to collapse.
        if (getVisibility() != VISIBLE) {
            return;
        }
        collapseLayout();
        setVisibility(GONE);
    }

    /**
     * //填充ViewPager的数据适配器
     */
    public final void initPages() {
        if (pager == null) {
            return;
        }

        if (dotsContainer == null) {
            return;
        }
        // 获得总页数
        pageCount = (int) Math.ceil(gifts.size() * 1.0 / pageSize);

        adapters = new GiftGridAdapter[pageCount];
        pageViews = new ArrayList<View>();
        /*
         * pageView进行动态添加，再给ViewPager设置adapter
         */
        try {
            for (int i = 0; i < pageCount; i++) {
                // 每个页面都是gridview
                final GiftGridAdapter adapter = new GiftGridAdapter(context, gifts, i);
                // Inflated against the pager without attaching, so it has layout params; they are
                // then set to fill the page, as ViewPager2 needs.
                GridView view = (GridView) inflater.inflate(R.layout.hoda_base_bottom_gift_gridview, pager, false);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(layoutParams);
                view.setAdapter(adapter);
                adapters[i] = adapter;
                adapter.setItemListener(new GiftGridAdapter.ItemListener() {
                    @Override
                    public void onPositionChanged(int position) {
                        // Marks the tapped cell within this page only.
                        adapter.setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onGiftClicked(HodaGiftResource giftResource) {
                        selectGift(giftResource);
                    }
                });
                pageViews.add(view);
            }

            pager.setAdapter(new GiftPagerAdapter(pageViews));
            // Changing page clears the selection on every page.
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    for (int i = 0; i < adapters.length; i++) {
                        adapters[i].setSelectedPosition(-1);
                        adapters[i].notifyDataSetChanged();
                    }
                }
            });
            initDots();    //初始化指示器
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void selectGift(HodaGiftResource giftResource) {
        // For example, a balance of 50 and a gift costing 100 expand the recharge area instead of
        // sending the gift.
        if (AccountManager.getInstance().getBalance() < giftResource.getDiamond()) {
            expandLayout();
        } else {
            if (AccountManager.getInstance().getTotalCost() == 0L) {//总消费为0时给出提示
                MessageDialog.showMessage(getContext(), R.string.hoda_str_only_be_used_to_make_video_call);
                return;
            }
            if (giftListener != null) {
                giftListener.onGiftSelected(giftResource);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the cancel button uses this listener; it hides the picker without collapsing it.
        setVisibility(GONE);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void setGiftSelectListener(GiftSelectListener listener) {
        this.giftListener = listener;
    }

    /**
     * Drops the listeners and the context; the LiveEventBus observers stay tied to their lifecycle
     * owner.
     */
    public void release() {
        giftListener = null;
        closeListener = null;
        context = null;
    }

    /**
     * 加载礼物列表并初始化分页
     */
    public void loadGifts() {
        gifts = SessionManager.getInstance().getGifts();
        initPages();
    }

    /**
     * 指示器
     */
    public void initDots() {
        // Zero pages add no dots; a single page hides the dot row.
        if (pageCount == 0) {
            return;
        }
        if (pageCount == 1) {
            dotsContainer.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < pageCount; i++) {
            View dotsItem = inflater.inflate(R.layout.hoda_base_dot, null);
            dotsContainer.addView(dotsItem);
        }
        //默认选中第一个
        View view = dotsContainer.getChildAt(0);
        View v_dot = view.findViewById(R.id.v_dot);
        v_dot.setBackgroundResource(R.drawable.hoda_bg_base_dot_select);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {     //设置ViewPager页面滑动监听事件
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Each scroll callback unmarks the dot at currentPage and marks the one at
                // position, the page at the left edge during a drag.
                View view = dotsContainer.getChildAt(currentPage);
                View v_dot = view.findViewById(R.id.v_dot);
                v_dot.setBackgroundResource(R.drawable.hoda_bg_base_dot_normal);
                view = dotsContainer.getChildAt(position);
                v_dot = view.findViewById(R.id.v_dot);
                v_dot.setBackgroundResource(R.drawable.hoda_bg_base_dot_select);
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
    }

}
