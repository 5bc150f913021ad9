/*
 * Backs a tabbed ViewPager with a fixed list of fragments and a parallel array of titles, so
 * position i returns fragment i and title i.
 */
package com.welsalia.trip.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welsalia.trip.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * title：带有TabLayout的适配器
 */

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private ArrayList<BaseFragment> fragments;

    public TabFragmentAdapter(FragmentManager fm, String[] titles, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragments, since getCount is taken from the
        // fragment list.
        return titles[position];
    }
}
