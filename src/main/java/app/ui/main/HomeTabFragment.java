/*
 * Sets up the home screen: a spacer sized to the status bar, and a tab strip bound to a view pager
 * that holds one hot-list page. onCreateView runs bindViews and then initTabs. initTabs calls
 * loadData to fill the parallel fragments and titles lists, then builds the pager adapter from
 * them. Tab views get their style when created, and a selection listener restyles them afterwards.
 * refresh reaches into the first page.
 */
package app.ui.main;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.view.HodaUnScorllViewPager;

import app.garnotia.chat.core.common.adapter.TabPagerAdapter;
import app.home.HomeHotFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeTabFragment extends Fragment {

    /**
     * Pages in tab order, filled by loadData. Index 0 is the HomeHotFragment that refresh casts
     * to. The list is null until onCreateView has run, so refresh must not be called before then.
     */
    public List<Fragment> fragments;

    public TabLayout tabLayout;

    public HodaUnScorllViewPager viewPager;

    /**
     * Tab labels, kept parallel to fragments so that titles.get(i) names fragments.get(i).
     */
    public List<String> titles;

    public static HomeTabFragment newInstance() {
        return new HomeTabFragment();
    }

    /**
     * A second tap on the home tab reloads the hot page, as a pull on it does.
     */
    public void refresh() {
        ((HomeHotFragment) fragments.get(0)).onRefresh();
    }

    /**
     * Builds the custom view for one tab. position must be below titles.size(). Every tab here
     * starts in the highlighted style (icon shown, bold, 20sp), the same style the tab-selected
     * listener applies.
     */
    public View createTabView(int position) {
        // Inflated with no parent, so TabLayout supplies the layout params when the view becomes
        // the tab's custom view.
        View tab = LayoutInflater.from(getContext()).inflate(R.layout.hoda_itm_frg_home_tab, null);
        ImageView tabicon = tab.findViewById(R.id.hd_tabicon);
        TextView tabtext = tab.findViewById(R.id.hd_tabtext);
        tabicon.setVisibility(View.VISIBLE);
        tabtext.setText(titles.get(position));
        tabtext.getPaint().setFakeBoldText(true);
        tabtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        return tab;
    }

    /**
     * Needs bindViews to have run first, because loadData adds tabs to tabLayout and this method
     * configures viewPager.
     */
    public final void initTabs() {
        loadData();
        //初始化viewpager
        viewPager.setSaveFromParentEnabled(false);
        // Built on the child fragment manager, so the pages are nested inside this fragment.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        // Give the tablayout the view pager
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count keeps every page alive while off screen. With the single
        // page loadData adds, the limit is 1.
        viewPager.setOffscreenPageLimit(fragments.size());
        //创建tab项
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Runs after setupWithViewPager, because that call repopulates the tabs from the
            // adapter and would drop any custom view set earlier.
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
        //tab监听事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Reselecting a tab leaves its style unchanged.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            // Restores the highlighted style that createTabView gives every tab: bold, icon
            // visible, 20sp.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                TextView textView = tab.getCustomView().findViewById(R.id.hd_tabtext);
                if (textView == null || tab.getCustomView() == null) {
                    return;
                }
                textView.getPaint().setFakeBoldText(true);
                ImageView icon = tab.getCustomView().findViewById(R.id.hd_tabicon);
                icon.setVisibility(View.VISIBLE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }

            // Dims the tab that loses selection: normal weight, 17sp, and an INVISIBLE icon, which
            // still takes its layout space.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                TextView textView = tab.getCustomView().findViewById(R.id.hd_tabtext);
                if (textView == null) {
                    return;
                }
                textView.getPaint().setFakeBoldText(false);
                ImageView icon = tab.getCustomView().findViewById(R.id.hd_tabicon);
                icon.setVisibility(View.INVISIBLE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }
        });
    }

    public final void loadData() {
        String title = HodaApp.instance.getResources().getString(R.string.hoda_str_tab_home_title);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // A tab, a page and a title are added together, one of each, so the three stay the same
        // length.
        tabLayout.addTab(tabLayout.newTab());
        fragments.add(HomeHotFragment.create());
        titles.add(title);
    }

    public final void bindViews(View root) {
        viewPager = root.findViewById(R.id.hd_view_pager_home);
        tabLayout = root.findViewById(R.id.hd_tab_layout_home);
        // Makes the top spacer full width and HodaApp.statusBarHeight tall.
        root.findViewById(R.id.hd_top_view).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HodaApp.statusBarHeight));
    }

    /**
     * Adds nothing to outState.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.hoda_frg_home, container, false);
        // bindViews must come first, because initTabs and loadData use the tabLayout and viewPager
        // it looks up.
        bindViews(root);
        initTabs();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
