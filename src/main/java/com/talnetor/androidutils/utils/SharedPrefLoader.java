/*
 * Holds the app's one private SharedPreferences file; getPrefs returns null until init has run.
 */
package com.talnetor.androidutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the preferences PrefUtils reads and writes. init is called once when the application starts.
 */
public class SharedPrefLoader {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        // The application context keeps a passed-in Activity from being held here.
        prefs = context.getApplicationContext().getSharedPreferences("talnetor_prefs", Context.MODE_PRIVATE);
    }

    static SharedPreferences getPrefs() {
        return prefs;
    }
}
