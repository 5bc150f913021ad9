// Stand-in for JPush 3.0.x (cn.jpush.android.api), not served by any registry: the push service is
// not rebuilt. init and debug mode do nothing, setting alias and tags answers success, and the
// constants name the broadcasts JPush would send to the app's receiver (a test may send them).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Answers 0 for any alias and tags in this stub; JPush itself answers a nonzero
                // code when they are invalid.
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
