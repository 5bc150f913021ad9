// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask; a billing app, not rebuilt here).
// The pay app is not available on this host, so every payment ends as cancelled by the user
// (resultStatus 6001) and the order stays unpaid. Only the members the payment plugin calls.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Returns the SDK's result string: resultStatus={...};memo={...};result={...}. */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        // Returns at once here, showing no loading view.
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
