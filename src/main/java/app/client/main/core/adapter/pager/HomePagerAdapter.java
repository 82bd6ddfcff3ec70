/*
 * Adds nothing to TabPagerAdapter: the home pages are handed straight to it, so the page order
 * follows the list given.
 */
package app.client.main.core.adapter.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.garnotia.chat.core.common.adapter.TabPagerAdapter;

/**
 * Pages of the home screen; the same pager as the tab strips use.
 */
public class HomePagerAdapter extends TabPagerAdapter {

    public HomePagerAdapter(FragmentManager fm, List<? extends Fragment> pages) {
        super(fm, pages);
    }
}
