/*
 * A pager title that keeps the parent's color transition and also scales linearly between minScale
 * and full size as its tab is entered or left.
 */
package com.welsalia.trip.views;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    /**
     * Scale when the tab is fully left. With the default 0.75, unselected titles show at three
     * quarters of their size.
     */
    private float minScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) { // 进入
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // For example, enterPercent 0.5 with minScale 0.75 gives 0.75 + 0.25 * 0.5 = 0.875.
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { // 离开
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirrors onEnter: leavePercent 0 gives 1 and leavePercent 1 gives minScale.
        setScaleX((minScale - 1.0f) * leavePercent + 1.0f);
        setScaleY((minScale - 1.0f) * leavePercent + 1.0f);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        // Takes effect on the next enter or leave callback; the current scale is not reapplied.
        this.minScale = minScale;
    }
}
