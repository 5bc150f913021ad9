/*
 * Wrapping row layout in which the measure and layout passes apply the same wrap rule. A child
 * starts a new row when adding it, plus the gap before it, would exceed the width inside the
 * padding. onMeasure sums the row heights to size the view. onLayout places the children one row
 * at a time and offsets each row by align. GONE children take no space.
 */
package com.talnetor.androidutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children fill a row and wrap to the next; each row is aligned left (0), centred
 * (1) or right (2).
 */
public class LabelLayout extends ViewGroup {

    private int align;
    /**
     * 10dp in pixels, used between children in a row and between rows; a density of 2 gives 20.
     */
    private final int gap;

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (10 * getResources().getDisplayMetrics().density);
    }

    public void setAlign(int align) {
        this.align = align;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x already includes the gap after the previous child, so this matches onLayout's
            // test. With maxWidth 300, gap 10 and widths 100, 100, 100, the third child wraps
            // because 220 + 100 > 300. A first child wider than the row never wraps.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int y = getPaddingTop();
        int rowStart = 0;
        while (rowStart < getChildCount()) {
            int rowWidth = 0, rowHeight = 0, rowEnd = rowStart;
            for (; rowEnd < getChildCount(); rowEnd++) {
                View child = getChildAt(rowEnd);
                if (child.getVisibility() == GONE) continue;
                int width = child.getMeasuredWidth() + (rowWidth > 0 ? gap : 0);
                // A row always takes its first visible child, so rowEnd advances and the outer
                // loop ends.
                if (rowWidth > 0 && rowWidth + width > maxWidth) break;
                rowWidth += width;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            // When centred, maxWidth 300 and rowWidth 210 start the row 45 px in; right alignment
            // starts it 90 px in.
            int x = getPaddingLeft() + (align == 1 ? (maxWidth - rowWidth) / 2 : align == 2 ? maxWidth - rowWidth : 0);
            for (int i = rowStart; i < rowEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + gap;
            }
            y += rowHeight + gap;
            rowStart = rowEnd;
        }
    }
}
