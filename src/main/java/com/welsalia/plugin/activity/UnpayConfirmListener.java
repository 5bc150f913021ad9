/*
 * Confirming the dialog reaches OrderMessageActivity through the owning OrderMessageListener's
 * activity field and returns "UNPAY" with the static resultInfo.
 */
package com.welsalia.plugin.activity;

import android.content.DialogInterface;

final class UnpayConfirmListener implements android.content.DialogInterface.OnClickListener {
    UnpayConfirmListener(OrderMessageListener listener) {
        super();
        owner = listener;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.activity.returnResult("UNPAY", OrderMessageActivity.resultInfo);
    }

    final OrderMessageListener owner;
}
