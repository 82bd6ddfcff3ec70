/*
 * Sets up the message screen: a status-bar spacer and a tab strip bound to a view pager whose
 * pages come from a string-array resource. loadData splits each array entry into a type code and a
 * title, and the code picks which list fragment becomes the page. onCreateView calls bindViews and
 * then initTabs, which fills the parallel fragments and titles lists through loadData before
 * building the adapter. At creation only the first tab is drawn highlighted. Later style changes
 * come from the selection listener, and refresh reloads whichever page is current.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;

import app.garnotia.chat.core.common.adapter.TabPagerAdapter;
import app.home.CallRecordFragment;
import app.home.UserShowFragment;
import app.garnotia.chat.core.fragment.message.ChatTabFactory;
import app.garnotia.ui.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageTabFragment extends Fragment {

    /**
     * One page per array entry, in tab order. refresh casts the current page to BaseListFragment.
     * The list is null before onCreateView.
     */
    public List<Fragment> fragments;

    public TabLayout tabLayout;

    /**
     * Its current item decides which page refresh reloads.
     */
    public ViewPager viewPager;

    /**
     * Titles parallel to fragments, index for index.
     */
    public List<String> titles;

    public static MessageTabFragment newInstance() {
        return new MessageTabFragment();
    }

    /**
     * A second tap on the message tab reloads the first page of the sub-tab that is shown.
     */
    public void refresh() {
        ((BaseListFragment) fragments.get(viewPager.getCurrentItem())).loadFirstPage();
    }

    /**
     * Only position 0 starts highlighted. The others get a GONE icon, normal weight and the
     * layout's own text size until the tab-unselected listener sets 17sp on them.
     */
    public View createTabView(int position) {
        // Inflated with no parent, so TabLayout supplies the layout params.
        View tab = LayoutInflater.from(getContext()).inflate(R.layout.hoda_itm_frg_home_tab, null);
        ImageView tabicon = tab.findViewById(R.id.hd_tabicon);
        TextView tabtext = tab.findViewById(R.id.hd_tabtext);
        // Tabs other than the first use GONE here and take no icon space. After the tab-unselected
        // listener runs on them they turn INVISIBLE and do reserve it.
        tabicon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        tabtext.setText(titles.get(position));
        tabtext.getPaint().setFakeBoldText(position == 0);
        // The pager starts on page 0, and the listener is added only after setup, so no callback
        // styles that first selection. This branch is what gives tab 0 its highlighted look.
        if (position == 0) {
            tabtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        return tab;
    }

    /**
     * Needs bindViews first, since loadData adds tabs to tabLayout.
     */
    public final void initTabs() {
        loadData();
        //初始化viewpager
        viewPager.setSaveFromParentEnabled(false);
        // The child fragment manager keeps the pages nested inside this fragment.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        // Give the tablayout the view pager
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count keeps every page alive while off screen, whichever page
        // is current.
        viewPager.setOffscreenPageLimit(fragments.size());
        //创建tab项
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Set after setupWithViewPager, which repopulates the tabs from the adapter and would
            // discard custom views set before it.
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
        //tab监听事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            // Gives the newly selected tab the same bold, icon-visible, 20sp style that
            // createTabView gives tab 0.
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

            // Applies to the tab losing selection: normal weight, INVISIBLE icon, 17sp.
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
        // The array order becomes the tab order, with one tab per entry.
        String[] items = HodaApp.instance.getResources().getStringArray(R.array.hoda_str_tab_msg_title);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        String[] parts;
        for (int i = 0; i < items.length; i++) {
            // 格式：类型#标题
            parts = items[i].split("#");
            // Worked example: "10001#Title" splits into ["10001", "Title"], parses to type 10001
            // and selects UserShowFragment below. If the text before the first # is not a number,
            // parseInt throws. If an entry has no #, reading parts[1] throws.
            int type = Integer.parseInt(parts[0]);
            String title = parts[1];
            BaseListFragment fragment = null;
            // Each listed type code maps to one fragment factory. A code not listed leaves
            // fragment as null.
            switch (type) {
                case 10000:
                    fragment = ChatTabFactory.create();
                    break;
                case 10001:
                    fragment = UserShowFragment.create();
                    break;
                case 10002:
                    fragment = CallRecordFragment.create();
                    break;
                default:
                    break;
            }
            // Tab, page and title are appended together, so the three lists stay aligned by index.
            tabLayout.addTab(tabLayout.newTab());
            fragments.add(fragment);
            titles.add(title);
        }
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
        View root = inflater.inflate(R.layout.hoda_frg_message, container, false);
        // Order matters: bindViews looks up the tabLayout and viewPager that initTabs then uses.
        bindViews(root);
        initTabs();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
