/*
 * Draws the theme's default list divider; the behaviour is entirely that of DividerItemDecoration.
 */
package com.welsalia.trip.common.view;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The theme's list divider between rows, for a list of the given orientation.
 */
public class DividerDecoration extends DividerItemDecoration {

    /**
     * orientation is DividerItemDecoration.HORIZONTAL or VERTICAL and must match the list's layout
     * direction.
     */
    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
