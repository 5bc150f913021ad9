/*
 * Pages a ViewPager through prebuilt withdraw record pages, one per title. Each page's root view
 * is added to the container on creation and removed on destruction. The count comes from the
 * titles array, so the pages list must be at least that long.
 */
package com.welsalia.trip.adapter2;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welsalia.trip.act.my.list.WithdrawRecordsPage;

import java.util.List;

public class OtherTabPagerAdapter extends PagerAdapter {

    List<WithdrawRecordsPage> pages;
    String[] titles;

    public OtherTabPagerAdapter(String[] titles, List<WithdrawRecordsPage> pages) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the root view as the key, so identity comparison is enough.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WithdrawRecordsPage p = pages.get(position);
        container.addView(p.rootView);

        // Only the first page loads its data as it is created. Loading the other pages is left to
        // whatever triggers onLoad for them.
        if (position == 0) {
            p.onLoad();
        }

        return p.rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
