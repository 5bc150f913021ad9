/*
 * layoutDependsOn ties the child to any AppBarLayout sibling. onDependentViewChanged then scales
 * the child by how far the bar has moved up, and hides it at the collapsed offset.
 */
package com.welsalia.trip.views;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.talnetor.androidutils.utils.Utils;

/**
 * 随AppBarLayout的滑动缩放子控件，完全折叠时隐藏
 */
public class AvatarBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Height the bar keeps when fully collapsed: the toolbar height, plus the status bar height
     * from API 19 on.
     */
    private float collapsedHeight = 0;
    public AvatarBehavior(Context context, AttributeSet attrs) {

        super(context, attrs);
        collapsedHeight = Utils.getToolbarHeight(context);
        if (android.os.Build.VERSION.SDK_INT >= 19)
            collapsedHeight += Utils.getStatusBarHeight(context);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency.getY() != 0) {
            // ratio = |y| / bar height. For example, a 600 px bar at y = -150 gives 0.25, so the
            // child is drawn at 75% size.
            float ratio = Math.abs(dependency.getY()) / dependency.getHeight();

            child.setScaleX(1 - ratio);

            child.setScaleY(1 - ratio);

            // The child is hidden only when y equals exactly collapsedHeight minus the bar height,
            // for example 200 - 600 = -400. Every other offset shows it.
            child.setVisibility(collapsedHeight - dependency.getHeight()==dependency.getY()?View.GONE:View.VISIBLE);
        } else {
            // Fully expanded: full size again.
            child.setScaleX(1);
            child.setScaleY(1);
        }

        // Returning true tells CoordinatorLayout that the child changed.
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }
}
