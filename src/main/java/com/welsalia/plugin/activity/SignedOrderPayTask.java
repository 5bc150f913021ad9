/*
 * A Runnable that passes the signed order string to PayTask.pay, with true as the second argument,
 * and maps the returned text to a status. sendResult is then posted to the activity's UI thread,
 * aimed at the page stored in WelsaliaChannelActivity.activityName.
 */
package com.welsalia.plugin.activity;

import com.alipay.sdk.app.PayTask;

/**
 * 用签名订单串调起支付，把支付结果发回商家页面
 */
final class SignedOrderPayTask implements Runnable {
    SignedOrderPayTask(WelsaliaChannelActivity activity, String orderString) {
        super();
        this.activity = activity;
        this.orderString = orderString;
    }

    public final void run() {
        String result = new PayTask(activity).pay(orderString, true);
        final String status;
        // Matched by substring: resultStatus={9000} gives SUCCESS, {6001} gives UNPAY, and any
        // other text gives FAILED. For example, "resultStatus={1}" yields FAILED.
        if (result.contains("resultStatus={9000}")) {
            status = "SUCCESS";
        } else if (result.contains("resultStatus={6001}")) {
            status = "UNPAY";
        } else {
            status = "FAILED";
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.sendResult(status, WelsaliaChannelActivity.activityName);
            }
        });
    }

    final WelsaliaChannelActivity activity;
    final String orderString;
}
