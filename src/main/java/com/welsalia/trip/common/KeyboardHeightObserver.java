/*
 * Infers whether the on-screen keyboard is shown from a view's height. The first nonzero height
 * seen is kept as the full height. On each later global layout where the height differs from the
 * last one, it reports whether the view is now shorter than that full height, and by how much. The
 * listener is set separately and may be null, in which case changes are tracked but not reported.
 */
package com.welsalia.trip.common;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Zero means no baseline has been taken yet, so the next nonzero height becomes both the last
     * and the full height.
     */
    private int lastHeight;
    private int fullHeight;
    private View scrollView;

    private KeyboardHeightListener listener;

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(boolean isShow, int height);
    }


    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }


    public KeyboardHeightObserver(final ScrollView scrollView) {
        this.scrollView = scrollView;
        if (scrollView != null) {
            registerLayoutListener();
        }
    }

    private void registerLayoutListener() {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }


    @Override
    public void onGlobalLayout() {
        boolean changed = false;
        int currHeight = scrollView.getHeight();
        // The view has not been laid out yet; returning here keeps a zero height from ever
        // becoming the baseline.
        if (currHeight == 0) {
            Log.i("ListenerHandler", "currHeight is 0");
            return;
        }

        if (lastHeight == 0) {
            lastHeight = currHeight;
            fullHeight = currHeight;
        } else {
            if (lastHeight != currHeight) {
                lastHeight = currHeight;
                changed = true;
            }
        }
        if (changed) {
            boolean isShowing = false;
            int heightDiffer = 0;
            // Example: full height 1800 and current 1100 reports (true, 700); returning to 1800
            // reports (false, 0).
            if (fullHeight == currHeight) {
                isShowing = false;
            } else {
                isShowing = true;
                heightDiffer = fullHeight - currHeight;
            }
            if (listener != null) {
                listener.onKeyboardHeightChanged(isShowing, heightDiffer);
            }
        }
    }
}
