// Stand-in for the UnionPay payment plugin (com.unionpay, a jar from UnionPay's SDK, served by no
// registry): starts the plugin's pay screen, which answers unpaid unless the gateway holds the trade paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 10);
        return 0;
    }
}
