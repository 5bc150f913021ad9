/*
 * Feeds a ViewPager with fragments obtained from FragmentFactory by position. The page count and
 * the tab titles are both taken from the titles array.
 */
package com.welsalia.trip.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welsalia.trip.fragment.list.FragmentFactory;

/**
 *  标题组成内容
 */
public class TitledFragmentAdapter extends FragmentStatePagerAdapter {
    private String[] titles;

    public TitledFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each position maps to whatever FragmentFactory returns for that index, so the factory
        // must cover every index below titles.length.
        return FragmentFactory.getFragment(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
