/*
 * Dialog button listener whose onClick does nothing, so pressing the button triggers no action of
 * its own in OrderMessageActivity.
 */
package com.welsalia.plugin.activity;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements android.content.DialogInterface.OnClickListener {

    EmptyDialogClickListener(OrderMessageActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {

    }

    final OrderMessageActivity activity;
}
