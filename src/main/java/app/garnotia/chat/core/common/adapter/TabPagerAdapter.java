/*
 * Pager adapter over a fixed fragment list: position n shows the nth fragment, and the page count
 * is the list size.
 */
package app.garnotia.chat.core.common.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tab strip. The legacy behaviour calls setUserVisibleHint on the shown page, which
 * BaseFragment's lazy loading waits for.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public final List<? extends Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        // The one-argument super keeps FragmentPagerAdapter's set-user-visible-hint behaviour. The
        // resume-only behaviour flag would stop those calls.
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance. FragmentPagerAdapter calls this only when it has no
        // fragment attached for the position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
