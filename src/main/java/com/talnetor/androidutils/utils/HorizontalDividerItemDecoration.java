/*
 * Reserves height pixels below each row of a RecyclerView and paints that gap light grey.
 * getItemOffsets makes the room and onDraw fills it, so both must use the same height.
 */
package com.talnetor.androidutils.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Light grey horizontal line of the given height in pixels under every row.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint = new Paint();

    public HorizontalDividerItemDecoration(int height) {
        this.height = height;
        paint.setColor(0xFFF3F3F3);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = height;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The stripe starts at the child's bottom edge, where the offset left the gap, and
            // spans the list's width minus its side padding. Only attached children are counted by
            // getChildCount, so rows off screen are not drawn.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
        }
    }
}
