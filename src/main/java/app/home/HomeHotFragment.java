/*
 * Lays out the hot tab: an auto-playing banner above a ViewPager holding one HotPageFragment, all
 * inside a SwipeRefreshLayout. Banner images come from the list kept by SessionManager. A tap on a
 * banner opens a web page or an in-app screen chosen from the banner's link. The page fragment
 * drives the refresh spinner through startRefresh and stopRefresh, and a pull to refresh is passed
 * on to that page's scrollToTop.
 */
package app.home;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.client.main.core.adapter.country.CountryPicker;
import app.client.main.core.adapter.pager.HomePagerAdapter;
import app.util.AppUtils;
import app.util.ColorUtil;
import app.util.SessionManager;

import com.google.android.material.appbar.AppBarLayout;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaUserSelfAct;
import com.mivovik.chat.hoda.activity.HodaWebAct;
import com.mivovik.chat.hoda.activity.account.HodaDiamondCenterAct;
import com.mivovik.chat.hoda.activity.account.HodaVipCenterAct;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.country.HodaCountryBean;
import com.mivovik.chat.hoda.bean.enums.common.HodaOnlineEnum;
import com.mivovik.chat.hoda.bean.homepager.HodaBannerBean;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeHotFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, CountryPicker.CountryListener {
    public SwipeRefreshLayout refreshLayout;
    public ViewPager viewPager;
    public Banner banner;
    /**
     * This list lives on the fragment, not the view, so a recreated view reuses the page already
     * created instead of adding another one.
     */
    public List<HotPageFragment> pages = new ArrayList<>();
    public List<HodaBannerBean> banners = new ArrayList<>();
    public int selectedTab = 0;

    public static HomeHotFragment create() {
        return new HomeHotFragment();
    }

    public final void setupBanner() {
        banners.clear();
        // The field now refers to the session's list. The click handler reads from this same list,
        // so a click position matches the image at that position given to setImages.
        banners = SessionManager.getInstance().getBannerList();
        banner.isAutoPlay(true);
        // Each banner stays for 5000 ms, that is five seconds, before the next one shows.
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        banner.setImages(banners);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each element handed to setImages arrives here as path, so the cast to
                // HodaBannerBean holds.
                HodaBannerBean uiBanner = (HodaBannerBean) path;
                // The image URL is built for the screen width. The last argument is that width
                // divided by 80 in integer arithmetic, so a width of 1080 gives 13.
                HodaImageLoadUtil.loadImage(context, AppUtils.buildImageUrl(uiBanner.getResUrl(), HodaApp.screenWidth),
                        imageView, HodaApp.screenWidth / 80);
            }
        });
        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                HodaBannerBean clicked = banners.get(position);
                // A banner with no link, or with a link that has no scheme, does nothing on tap.
                if (clicked.getPageUrl() == null) return;
                Uri uri = Uri.parse(clicked.getPageUrl());
                String scheme = uri.getScheme();
                if (scheme == null) return;
                // startsWith also matches https, so both http and https links open the web screen
                // with the banner's title.
                if (scheme.startsWith("http")) {
                    HodaWebAct.start(clicked.getTitle(), clicked.getPageUrl());
                } else if (scheme.startsWith("nt")) {
                    String target = uri.getQueryParameter("target");
                    if (target == null) return;
                    switch (target) {
                        case "user-detail":
                            // A missing or empty viewedId does nothing. A non-numeric one makes
                            // parseLong throw; the exception is caught and printed, so the tap is
                            // ignored.
                            try {
                                String uid = uri.getQueryParameter("viewedId");
                                if (TextUtils.isEmpty(uid)) return;
                                String avatar = uri.getQueryParameter("avatar");
                                String nick = uri.getQueryParameter("nickName");
                                String avatarFrameId = uri.getQueryParameter("avatarFrameId");
                                // The user screen opens with the online value and with the avatar,
                                // nickname and frame id taken from the link, any of which may be
                                // null.
                                HodaUserSelfAct.start(Long.parseLong(uid),
                                        HodaOnlineEnum.ONLINE.getValue(), avatar, nick, avatarFrameId);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            break;
                        case "vip-center":
                            HodaVipCenterAct.start();
                            break;
                        case "recharge-center":
                            HodaDiamondCenterAct.start();
                            break;
                        default:
                            AppUtils.showToast(R.string.hoda_str_app_update);
                    }
                } else {
                    AppUtils.showToast(R.string.hoda_str_app_update);
                }
            }
        });
        banner.start();
    }

    /**
     * The one page is added only while pages is empty, so a recreated view keeps the page that
     * the child fragment manager holds.
     */
    public final void setupPages() {
        if (pages.isEmpty()) pages.add(HotPageFragment.create());
        startRefresh();
        setupBanner();
        // With save-from-parent turned off, the ViewPager does not restore its own state with the
        // rest of the view tree; selectedTab picks the current page instead.
        viewPager.setSaveFromParentEnabled(false);
        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), pages));
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(selectedTab);
    }

    public final void bindViews(View v) {
        viewPager = v.findViewById(R.id.viewpager);
        banner = v.findViewById(R.id.banner);
        refreshLayout = v.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ColorUtil.getRefreshColors());
        refreshLayout.setOnRefreshListener(this);
        AppBarLayout appBarLayout = v.findViewById(R.id.appbar);
        // An AppBarLayout offset is 0 when the bar is fully expanded and negative while it
        // collapses, so pull to refresh works only with the bar fully open.
        appBarLayout.addOnOffsetChangedListener((bar, verticalOffset) -> setRefreshEnabled(bar, verticalOffset));
    }

    private void setRefreshEnabled(AppBarLayout appBarLayout, int verticalOffset) {
        refreshLayout.setEnabled(verticalOffset >= 0);
    }

    @Override
    public void onCountrySelected(int selectCountry, HodaCountryBean bean) {

    }

    private void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public void stopRefresh() {
        // Both changes are posted to the layout rather than applied directly. A call made from
        // onCreateView, before the view is attached, then takes effect once it is attached.
        refreshLayout.post(this::hideRefreshing);
    }

    public void startRefresh() {
        refreshLayout.post(this::showRefreshing);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hoda_frg_home_hot, container, false);
        // The views must be bound first, because setupPages uses the refresh layout, the banner
        // and the pager.
        bindViews(v);
        setupPages();
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // With no page yet, the pager is set up again. Otherwise the page reloads if it is already
        // at the top, or scrolls back to the top if it is not.
        if (pages.size() == 0) {
            setupPages();
        } else {
            pages.get(0).scrollToTop();
        }
    }
}
