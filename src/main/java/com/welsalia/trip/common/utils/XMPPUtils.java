/*
 * Turns the device's connectivity into a small integer code.
 */
package com.welsalia.trip.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.talnetor.androidutils.utils.Utils;

public class XMPPUtils {

    /**
     * 0: no network, 1: wifi, 2: any other connected network (mobile etc.)
     */
    public static int getNetworkState(Context context) {
        if (!Utils.isNetworkAvailable(context)) {
            return 0;
        }
        // Example: a connected Wi-Fi network gives 1, a connected mobile network gives 2, and no
        // usable network gives 0 before the type is checked.
        return Utils.getNetworkType(context) == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
