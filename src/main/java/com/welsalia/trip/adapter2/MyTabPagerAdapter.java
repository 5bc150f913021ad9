/*
 * Pages a ViewPager through prebuilt BasePage objects, one per title. Each page's root view is
 * added to the container when the page is created and removed when it is destroyed. The page count
 * comes from the titles array, so pages must hold at least as many entries as there are titles.
 */
package com.welsalia.trip.adapter2;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welsalia.trip.act.my.list.BasePage;

import java.util.List;

/**
 * 说明: 页面 tab viewpager 的 adapter
 */
public class MyTabPagerAdapter extends PagerAdapter {

    List<BasePage> pages;
    String[] titles;

    public MyTabPagerAdapter(String[] titles, List<BasePage> pages) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This comparison works because instantiateItem returns the page's root view itself as the
        // key object.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BasePage p = pages.get(position);
        container.addView(p.rootView);

        if (position == 0) {
            /**** 第一个页面要手动加载数据 ****/
            p.onLoad();
        }

        return p.rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
