/*
 * Adds space pixels before every item, the first one included, by setting only the left offset.
 * Nothing is drawn, so the list's background shows through the gap.
 */
package com.talnetor.androidutils.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap of the given pixels left of every item of a horizontal list.
 */
public class LeftHorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public LeftHorizontalSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
    }
}
