// Stand-in for MagicIndicator 1.5.0 (net.lucode.hackware.magicindicator), not served by any
// registry: a row of titles from a CommonNavigatorAdapter (sharing any spare width equally) with
// its indicator drawn over them, following the bound pager (pager positions are taken modulo the title count).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (titleContainer != null) build();
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    private void build() {
        removeAllViews();
        titles.clear();
        indicator = null;
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            // Weight 1 always splits the spare width equally, as the library does only in adjust
            // mode; otherwise the library lays titles out at their own width in a scrollable row.
            titleContainer.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onPageSelected(selected);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null) return;
        List<PositionData> positions = new ArrayList<>();
        for (IPagerTitleView title : titles) {
            View view = (View) title;
            // Only mLeft and mRight are filled; the library also gives the indicator the top,
            // bottom and content bounds of each title.
            PositionData data = new PositionData();
            data.mLeft = view.getLeft();
            data.mRight = view.getRight();
            positions.add(data);
        }
        indicator.onPositionDataProvided(positions);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titles.size();
        if (count == 0) return;
        int current = position % count;
        int next = (current + 1) % count;
        for (int i = 0; i < count; i++) {
            if (i == current) titles.get(i).onLeave(i, count, positionOffset, true);
            else if (i == next) titles.get(i).onEnter(i, count, positionOffset, true);
            else titles.get(i).onLeave(i, count, 1f, true);
        }
        if (indicator != null) indicator.onPageScrolled(current, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        // A jump without scrolling (setCurrentItem without animation) still moves titles and indicator.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) onPageScrolled(position, 0, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }
}
