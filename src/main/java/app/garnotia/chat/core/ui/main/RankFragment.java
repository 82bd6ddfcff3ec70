package app.garnotia.chat.core.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivovik.chat.hoda.R;

import java.util.Arrays;
import java.util.List;

import app.garnotia.chat.core.common.adapter.TabPagerAdapter;
import app.rank.ui.RankCharmFragment;
import app.rank.ui.RankRichFragment;

/**
 * The rank tab: the charm and the rich ranking, one page each.
 */
public class RankFragment extends Fragment {

    public static RankFragment newInstance() {
        return new RankFragment();
    }

    public ViewPager viewPager;

    public List<Fragment> pages;

    /**
     * A second tap on the rank tab reloads the ranking that is shown.
     */
    public void refresh() {
        ((SwipeRefreshLayout.OnRefreshListener) pages.get(viewPager.getCurrentItem())).onRefresh();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.hoda_frg_rank, container, false);
        viewPager = root.findViewById(R.id.hd_view_pager_rank);
        TabLayout tabLayout = root.findViewById(R.id.hd_tab_layout_rank);
        pages = Arrays.asList(RankCharmFragment.newInstance(), RankRichFragment.newInstance());
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pages));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.hoda_str_rank_charm);
        tabLayout.getTabAt(1).setText(R.string.hoda_str_rank_rich);
        return root;
    }
}
