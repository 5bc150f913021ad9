// Stand-in for ShareSDK 2.x (cn.sharesdk), not served by any registry: one share/sign-in platform.
// Its answers come on the main thread: see ShareSDK for what they are.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    /**
     * removeCookie is ignored here; ShareSDK also clears the platform's web cookies when it is
     * true.
     */
    public void removeAccount(boolean removeCookie) {
        db.copyFrom(null);
    }

    /**
     * Does nothing here; in ShareSDK, true stops sign-in through the platform's client app so that
     * a web page is used.
     */
    public void SSOSetting(boolean disable) {
    }

    /** Signs in (if needed) and fetches the user's profile. */
    public void showUser(String account) {
        // account is ignored in this stub, which always answers with the test account's profile;
        // ShareSDK fetches the named user's profile when account is not null.
        PlatformDb user;
        synchronized (ShareSDK.class) {
            user = ShareSDK.testAccounts.get(name);
        }
        if (user == null) {
            answerUnavailable(ACTION_USER_INFOR);
            return;
        }
        db.copyFrom(user);
        final HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.getUserId());
        res.put("nickname", db.getUserName());
        res.put("icon", db.getUserIcon());
        res.put("gender", db.getUserGender());
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    public void share(ShareParams params) {
        boolean signedIn;
        synchronized (ShareSDK.class) {
            signedIn = ShareSDK.testAccounts.containsKey(name);
        }
        if (!signedIn) {
            answerUnavailable(ACTION_SHARE);
            return;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    /** WeChat and QQ need their client app, which is not installed; elsewhere the user cancels. */
    private void answerUnavailable(final int action) {
        final Throwable missingClient;
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            missingClient = new WechatClientNotExistException();
        } else if (QQ.NAME.equals(name) || QZone.NAME.equals(name)) {
            missingClient = new QQClientNotExistException();
        } else {
            missingClient = null;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (missingClient != null) listener.onError(Platform.this, action, missingClient);
                else listener.onCancel(Platform.this, action);
            }
        });
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** What to share; share() answers without reading it, so the setters keep nothing. */
    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setUrl(String url) {
        }

        public void setShareType(int shareType) {
        }
    }
}
