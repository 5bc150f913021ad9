/*
 * Adds spacing around RecyclerView items: every item gets a top gap of twice the spacing, and a
 * right gap of the spacing unless it is the first laid-out item or sits at adapter position 5.
 */
package com.welsalia.trip.adapter3;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public ItemSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With spacing 8: item 0 gets top 16 and right 0, item 3 top 16 and right 8, item 5 top 16
        // and right 0.
        if (parent.getChildLayoutPosition(view) != 0) {
            if (parent.getChildAdapterPosition(view) != 5) {
                outRect.right = spacing;
            }
        }
        outRect.top = 2 * spacing;
    }
}
