/*
 * Hosts the charm and rich rankings as pages of a ViewPager under a TabLayout, and lets the host
 * reload whichever ranking is shown.
 */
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

    /**
     * Set in onCreateView, so refresh needs the view to be created first.
     */
    public ViewPager viewPager;

    /**
     * A second tap on the rank tab reloads the ranking that is shown.
     */
    public void refresh() {
        // Takes the fragment held in the adapter's list at the current position. Both ranking
        // pages must implement SwipeRefreshLayout.OnRefreshListener for the cast below to hold.
        Fragment shown = ((TabPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
        ((SwipeRefreshLayout.OnRefreshListener) shown).onRefresh();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.hoda_frg_rank, container, false);
        viewPager = root.findViewById(R.id.hd_view_pager_rank);
        TabLayout tabLayout = root.findViewById(R.id.hd_tab_layout_rank);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(),
                Arrays.asList(RankCharmFragment.newInstance(), RankRichFragment.newInstance())));
        tabLayout.setupWithViewPager(viewPager);
        // Titles are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter's page titles, which this adapter does not supply.
        tabLayout.getTabAt(0).setText(R.string.hoda_str_rank_charm);
        tabLayout.getTabAt(1).setText(R.string.hoda_str_rank_rich);
        return root;
    }
}
