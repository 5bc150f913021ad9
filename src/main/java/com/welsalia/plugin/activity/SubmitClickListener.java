/*
 * Click listener that only forwards to the static MainActivity.submitOrder with the activity it
 * was built with; the clicked view is ignored.
 */
package com.welsalia.plugin.activity;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    SubmitClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        MainActivity.submitOrder(activity);
    }

    final MainActivity activity;
}
