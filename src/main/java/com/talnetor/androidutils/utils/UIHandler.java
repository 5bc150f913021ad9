/*
 * Keeps one Handler bound to the main Looper. post and postDelayed queue work there from any
 * thread, and both throw until init has run.
 */
package com.talnetor.androidutils.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread. init is called once when the application starts.
 */
public class UIHandler {

    private static Handler handler;

    public static void init() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }
}
