/*
 * Dismisses the activity's dialog on click and does nothing else, unlike the confirm listener,
 * which also calls onDialogConfirm.
 */
package com.welsalia.plugin.activity;

import android.view.View;

final class BaseDialogDismissListener implements View.OnClickListener {
    BaseDialogDismissListener(WelsaliaBaseActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.dialog.dismiss();
    }

    final WelsaliaBaseActivity activity;
}
