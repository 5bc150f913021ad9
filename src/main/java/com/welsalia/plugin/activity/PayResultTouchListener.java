/*
 * Gives the touched view a pressed color on touch down (action 0) and restores it on release
 * (action 1). On release it also reports "SUCCESS" or "FAILED" to PayResultActivity.returnResult,
 * depending on which of two fixed status texts payStatus equals.
 */
package com.welsalia.plugin.activity;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class PayResultTouchListener implements android.view.View.OnTouchListener {
    PayResultTouchListener(PayResultActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        if(motionevent.getAction() == 0)
            view.setBackgroundColor(Color.parseColor("#0170D9"));
        else
        if(motionevent.getAction() == 1) {
            view.setBackgroundColor(Color.parseColor("#258EE5"));
            // These texts differ from the "T" and "F" codes PayResultClickListener checks, so each
            // listener reacts only to its own form of payStatus; any other value reports nothing.
            if(!com.welsalia.plugin.activity.WelsaliaBaseActivity.isEmpty(activity.payStatus))
                if(activity.payStatus.equals("\u652F\u4ED8\u6210\u529F"))
                    activity.returnResult("SUCCESS", com.welsalia.plugin.activity.PayResultActivity.resultInfo);
                else
                if(activity.payStatus.equals("\u652F\u4ED8\u5931\u8D25"))
                    activity.returnResult("FAILED", com.welsalia.plugin.activity.PayResultActivity.resultInfo);
        }
        return false;
    }

    final PayResultActivity activity;
}
