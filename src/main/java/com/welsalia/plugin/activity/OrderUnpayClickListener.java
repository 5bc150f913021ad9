/*
 * When the dialog button is pressed, reports "UNPAY" to OrderMessageActivity.returnResult with the
 * class's static resultInfo, whichever button index is passed in.
 */
package com.welsalia.plugin.activity;

import android.content.DialogInterface;

final class OrderUnpayClickListener implements android.content.DialogInterface.OnClickListener {

    OrderUnpayClickListener(OrderMessageActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.returnResult("UNPAY", com.welsalia.plugin.activity.OrderMessageActivity.resultInfo);
    }

    final OrderMessageActivity activity;
}
