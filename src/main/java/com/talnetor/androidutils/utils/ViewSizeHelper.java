/*
 * Sets a view's height in pixels through its layout params, using one shared instance that holds
 * no state.
 */
package com.talnetor.androidutils.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets view sizes in pixels from code.
 */
public class ViewSizeHelper {

    private static final ViewSizeHelper instance = new ViewSizeHelper();

    public static ViewSizeHelper getInstance() {
        return instance;
    }

    /**
     * The view must already have layout params. The float is truncated, so 120.7 becomes 120, and
     * setting the params again makes the view lay itself out anew.
     */
    public void setHeight(View view, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) height;
        view.setLayoutParams(params);
    }
}
