/*
 * Dismisses the activity's dialog and then calls onDialogConfirm, so the confirm hook runs after
 * the dialog is already gone.
 */
package com.welsalia.plugin.activity;

import android.view.View;

final class BaseDialogConfirmListener implements View.OnClickListener {
    BaseDialogConfirmListener(WelsaliaBaseActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.dialog.dismiss();
        activity.onDialogConfirm();
    }

    final WelsaliaBaseActivity activity;
}
