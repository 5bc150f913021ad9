/*
 * Gives each row of a vertical list an even gap on every side without doubling the gap between
 * rows.
 */
package com.welsalia.trip.common.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gap around the rows of a vertical list: spacing on both sides and below every row, and
 * above the first.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        // Only the first row gets a top offset. Every other gap comes from the bottom of the row
        // above, so with a spacing of 10 the gap between rows is 10, not 20. A view being removed
        // reports NO_POSITION (-1) and gets no top offset.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
