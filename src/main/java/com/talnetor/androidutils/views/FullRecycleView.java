/*
 * RecyclerView that measures to the height of all its rows and leaves scrolling to its parent.
 */
package com.talnetor.androidutils.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that is as tall as all its rows, for use inside a scrolling page.
 */
public class FullRecycleView extends RecyclerView {

    public FullRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The enclosing scroll container handles flings instead.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST a size beyond any screen, yet within a MeasureSpec's size bits, lets the rows
        // set the height.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
