/*
 * Back-row handler for OrderMessageActivity. Each click builds and shows a new confirmation
 * dialog. The positive button gets an UnpayConfirmListener built from this listener, which reaches
 * the page through activity; the negative button has no listener and only dismisses the dialog.
 */
package com.welsalia.plugin.activity;

import android.app.AlertDialog;
import android.view.View;

import com.welsalia.plugin.resources.UiResources;

/**
 * 订单信息页的返回：确认放弃支付后把 UNPAY 发回商家
 */
final class OrderMessageListener implements View.OnClickListener {
    OrderMessageListener(OrderMessageActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        new AlertDialog.Builder(activity).setTitle(UiResources.StringResources.tipTitle).setMessage("确定放弃支付吗？")
                .setPositiveButton(UiResources.StringResources.confirmText, new UnpayConfirmListener(this))
                .setNegativeButton(UiResources.StringResources.cancelText, null).show();
    }

    final OrderMessageActivity activity;
}
