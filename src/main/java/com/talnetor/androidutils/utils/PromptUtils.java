/*
 * Routes the user to a login screen, first clearing the stored session when the server has
 * rejected it.
 */
package com.talnetor.androidutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welsalia.trip.act.login.FastLoginActivity;
import com.welsalia.trip.act.login.ReLoginActivity;

/**
 * Sends the user to log in.
 */
public class PromptUtils {

    /**
     * The server no longer accepts the stored session: it is dropped, and the SMS login for the last
     * number opens.
     */
    public static void ReLogin(Context context) {
        // The session is cleared before the screen starts, so the screen already finds isLogin
        // false in memory.
        Utils.logoutToSaveInfo(context);
        goLogin(context, true);
    }

    /**
     * Opens the SMS login for the stored number when reLogin is true, else the login entry screen.
     */
    public static void goLogin(Context context, boolean reLogin) {
        Intent intent = new Intent(context, reLogin ? ReLoginActivity.class : FastLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity, such as the application, cannot start an activity
            // without NEW_TASK. SINGLE_TOP stops a repeat call from stacking a second copy when
            // that screen is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
