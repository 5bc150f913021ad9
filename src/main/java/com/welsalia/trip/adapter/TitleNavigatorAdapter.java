/*
 * Gives a MagicIndicator CommonNavigator a fixed number of scaling title views and a Bezier
 * indicator coloured from three resources.
 */
package com.welsalia.trip.adapter;

import android.content.Context;

import com.welsalia.trip.R;
import com.welsalia.trip.views.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;

public class TitleNavigatorAdapter extends net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter {

    private Context context;
    /**
     * Set once in the constructor and never changed, so the tab count is fixed for this adapter.
     */
    private int titleCount;

    public TitleNavigatorAdapter(Context context, int titleCount) {
        this.context = context;
        this.titleCount = titleCount;
    }

    @Override
    public int getCount() {
        return titleCount;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // index is ignored: each title view is built the same way, with no text or click handling
        // set here.
        return new ScaleTransitionPagerTitleView(context);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        BezierPagerIndicator indicator = new BezierPagerIndicator(context);
        // The three colour resources are resolved through the context that the navigator passes
        // in, not the stored field.
        indicator.setColors(context.getResources().getColor(R.color.c6a50c1), context.getResources().getColor(R.color.cff8c01)
        , context.getResources().getColor(R.color.ce4442c));
        return indicator;
    }
}
