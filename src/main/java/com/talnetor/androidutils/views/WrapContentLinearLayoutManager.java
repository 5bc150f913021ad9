/*
 * Adds no behaviour to LinearLayoutManager; both constructors only pass their arguments through,
 * so layout and measuring are entirely the parent's.
 */
package com.talnetor.androidutils.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for lists whose height wraps their rows (auto-measure, on by default).
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
