/*
 * Reports the payment outcome when the view with id 200001 is clicked: payStatus "T" returns
 * "SUCCESS" and "F" returns "FAILED", each with PayResultActivity's static resultInfo.
 */
package com.welsalia.plugin.activity;

import android.view.View;

final class PayResultClickListener implements android.view.View.OnClickListener {



    public final void onClick(View view) {
        switch(view.getId()) {
            case 200001:
                // An empty payStatus, or any value other than "T" or "F", returns nothing and
                // leaves the activity open.
                if(!com.welsalia.plugin.activity.WelsaliaBaseActivity.isEmpty(activity.payStatus))
                    if(activity.payStatus.equals("T"))
                        activity.returnResult("SUCCESS", com.welsalia.plugin.activity.PayResultActivity.resultInfo);
                    else
                    if(activity.payStatus.equals("F"))
                        activity.returnResult("FAILED", com.welsalia.plugin.activity.PayResultActivity.resultInfo);
                break;
        }
    }

    PayResultClickListener(PayResultActivity activity) {
        super();
        this.activity = activity;
    }

    final PayResultActivity activity;
}
