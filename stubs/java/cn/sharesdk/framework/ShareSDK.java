// Stand-in for ShareSDK 2.x (cn.sharesdk), not served by any registry: share and sign-in through
// other apps' platforms are not rebuilt. Each platform answers as if its client were not installed
// (WeChat, QQ) or the user cancelled (the others), unless a test has set an account with
// setTestAccount: then sign-in and sharing on that platform succeed as that account.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();
    static final Map<String, PlatformDb> testAccounts = new HashMap<>();

    /**
     * Reads nothing here; ShareSDK loads its app key and platform settings when initialised.
     */
    public static void initSDK(Context context) {
    }

    public static void initSDK(Context context, String appKey) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * Test hook: the user signs in on platform {@code name} as this account when asked (null
     * removes it). gender is "m" or "f".
     */
    public static synchronized void setTestAccount(String name, String userId, String userName, String token,
                                                   String userIcon, String gender) {
        if (userId == null) {
            testAccounts.remove(name);
        } else {
            testAccounts.put(name, new PlatformDb(name, userId, userName, token, userIcon, gender));
        }
    }
}
