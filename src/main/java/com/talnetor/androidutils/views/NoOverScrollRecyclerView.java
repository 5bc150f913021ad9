/*
 * RecyclerView that sets OVER_SCROLL_NEVER in every constructor, so lists built from code or from
 * XML show no edge effect.
 */
package com.talnetor.androidutils.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 关闭越界滚动效果的 RecyclerView
 */

public class NoOverScrollRecyclerView extends RecyclerView{
    /**
     * The constructors do not chain, so each disables overscroll itself. A new constructor must
     * repeat the call.
     */
    public NoOverScrollRecyclerView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public NoOverScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        // Used when inflating from XML; setting the mode after super overrides any overScrollMode
        // attribute in the layout.
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public NoOverScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
