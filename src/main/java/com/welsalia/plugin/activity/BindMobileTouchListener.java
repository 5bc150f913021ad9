/*
 * Handles touches on the bind-mobile confirm button: pressing darkens it, and releasing restores
 * its color and normalises the typed number with BindMobileActivity.formatMobileNumber. If the
 * number is non-empty and fits a mobile-number pattern, WelsaliaPayActivity is started with the
 * number and the order data the activity holds. An empty or badly formed number shows one of two
 * fixed messages instead.
 */
package com.welsalia.plugin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BindMobileTouchListener implements android.view.View.OnTouchListener {
    BindMobileTouchListener(BindMobileActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            activity.confirmButton.setBackgroundColor(Color.parseColor("#0170D9"));
        else
        if(event.getAction() == MotionEvent.ACTION_UP) {
            activity.confirmButton.setBackgroundColor(Color.parseColor("#258EE5"));
            activity.mobileNumber = com.welsalia.plugin.activity.BindMobileActivity.formatMobileNumber(activity.mobileEdit.getText().toString());
            if(!com.welsalia.plugin.activity.WelsaliaBaseActivity.isEmpty(activity.mobileNumber)) {
                // matches() needs the whole string to fit a three-digit prefix from the listed
                // ranges plus eight digits, so "13812345678" passes while "12012345678" or a
                // twelve-digit number fails.
                Pattern pattern = Pattern.compile("(13[0-9]|15[012356789]|18[012356789]|14[57])[0-9]{8}");
                Matcher matcher = pattern.matcher(activity.mobileNumber);
                if(matcher.matches()) {
                    Intent intent = new Intent(activity, com.welsalia.plugin.activity.WelsaliaPayActivity.class);
                    intent.putExtra("mobileNumber", activity.mobileNumber);
                    intent.putExtra("xml", activity.xml);
                    intent.putExtra("gateway_id", activity.gatewayId);
                    intent.putExtra("orderkey", activity.orderKey);
                    intent.putExtra("merchantname", activity.merchantName);
                    intent.putExtra("ActivityName", activity.activityName);
                    activity.startActivity(intent);
                } else
                {
                    activity.showMessage("\u624B\u673A\u53F7\u7801\u683C\u5F0F\u4E0D\u6B63\u786E");
                }
            } else
            {
                activity.showMessage("\u624B\u673A\u53F7\u7801\u4E0D\u80FD\u4E3A\u7A7A");
            }
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // receives it.
        return false;
    }

    final BindMobileActivity activity;
}
