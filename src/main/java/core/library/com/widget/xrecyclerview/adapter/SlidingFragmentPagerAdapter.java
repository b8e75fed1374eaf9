/*
 * Serves pages from a list of fragments supplied by the caller, with tab titles taken from a
 * parallel array when one is passed.
 */
package core.library.com.widget.xrecyclerview.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, with optional tab titles.
 */
public class SlidingFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final String[] titles;

    public SlidingFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public SlidingFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself, so each position is tied to one fragment object for
        // the adapter's lifetime.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a titles array every page title is null. With one, the array must be at least as
        // long as the fragment list, or this throws ArrayIndexOutOfBoundsException.
        return titles == null ? null : titles[position];
    }
}
