/*
 * Stores the listener given to setOnRefreshListener so forceRefreshing can call it directly,
 * because setRefreshing alone shows the spinner without calling onRefresh.
 */
package com.talnetor.androidutils.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout that can also be put into the refreshing state from code, optionally telling
 * its OnRefreshListener as a pull would.
 */
public class AutoSwipeRefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener refreshListener;

    public AutoSwipeRefreshLayout(Context context) {
        super(context);
    }

    public AutoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the listener here and also hands it to the superclass, so pulls and forced refreshes
     * reach the same callback.
     */
    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        super.setOnRefreshListener(listener);
    }

    /**
     * Shows or hides the spinner; with refreshing and notify both true the listener's onRefresh
     * runs at once.
     */
    public void forceRefreshing(boolean refreshing, boolean notify) {
        setRefreshing(refreshing);
        // Hiding the spinner never calls the listener, whatever notify is.
        if (refreshing && notify && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
