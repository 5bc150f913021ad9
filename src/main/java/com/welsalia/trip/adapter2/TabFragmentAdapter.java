/*
 * Supplies a fixed list of fragments to a ViewPager, with titles from a parallel array, and builds
 * custom tab views whose label can include a per-tab count. Counts are replaced through setCounts.
 * A null list is stored as an empty one, so getTabView falls back to the plain title until a list
 * with one entry per title arrives.
 */
package com.welsalia.trip.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private String[] titles;
    //各标签标题旁显示的数量
    private List counts;

    public TabFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments,
                              String[] titles,List counts) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.counts = counts == null ? new ArrayList() : counts;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages instead of failing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void setCounts(List counts){
        this.counts = counts == null ? new ArrayList() : counts;
    }

    public View getTabView(int position) {
        // A new view is inflated on every call, with the application context and no parent.
        View view = LayoutInflater.from(TalneTorApplication.getAppContext()).inflate(R.layout.tab_personal_details_layout,null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        // Counts are used only when there is exactly one per title. For example, with two titles
        // and counts [5, 3], tab 0 uses the invite record format with 5 and tab 1 uses the
        // cashback record format with 3. At positions above 1 the label keeps the layout's default
        // text.
        if (counts != null && counts.size() == titles.length){
            if (position == 0) {
                tv_name.setText(TalneTorApplication.getAppContext().getResources().getString(R.string.invite_record_tab, titles[position], counts.get(position)));
            }else if (position == 1){
                tv_name.setText(TalneTorApplication.getAppContext().getResources().getString(R.string.cashback_record_tab, titles[position], counts.get(position)));
            }
        }else {
            tv_name.setText(titles[position]);
        }
        return view;
    }
}
