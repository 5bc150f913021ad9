/*
 * Runs a third-party login through ShareSDK and delivers the outcome on the main thread. login
 * drops any existing authorization and requests user info, with this object as the platform's
 * callback. ShareSDK's onComplete, onError and onCancel each post a Message to a main-looper
 * Handler, and handleMessage maps its code to the matching OnLoginListener method. Only user-info
 * actions are forwarded. The listener is read when each message is handled, so it must be set
 * before results arrive.
 */
package com.welsalia.trip.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class FastLoginUtils implements PlatformActionListener, Handler.Callback {

    /**
     * Message codes shared by the three SDK callbacks and handleMessage; msg.obj carries the
     * Platform for cancel and complete, and the Throwable for error.
     */
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;
    private static final int MSG_AUTH_CANCEL = 1;
    /**
     * Bound to the main looper, so listener methods run on the UI thread even when the SDK calls
     * back on another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private FastLoginUtils.OnLoginListener loginListener;

    /**
     * 授权回调接口
     */
    public interface OnLoginListener {
        void onLogin(Platform platform);

        void onCancel(Platform platform);

        void onError(Throwable arg0);
    }

    /**
     * 设置授权回调接口
     */
    public void setOnLoginListener(FastLoginUtils.OnLoginListener l) {
        this.loginListener = l;
    }

    public void login(Context context, String platformName) {
        // A null name or an unknown platform does nothing at all, and no listener method is
        // called.
        if (platformName != null) {
            ShareSDK.initSDK(context);
            Platform plat = ShareSDK.getPlatform(platformName);
            if (plat != null) {
                // Clearing a still-valid authorization forces a fresh login instead of reusing the
                // stored account.
                if (plat.isAuthValid()) {
                    plat.removeAccount(true);
                }
                plat.SSOSetting(false);
                plat.setPlatformActionListener(this);
                plat.showUser(null);//执行登录，登录后在回调里面获取用户资料
            }
        }


    }

    // 处理操作结果
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL:
                // 取消授权
                Platform platform = (Platform) msg.obj;
                if (loginListener != null) {
                    loginListener.onCancel(platform);
                }
                break;
            case MSG_AUTH_ERROR:
                // 授权失败
                Throwable throwable = (Throwable) msg.obj;
                if (loginListener != null) {
                    loginListener.onError(throwable);
                }
                break;
            case MSG_AUTH_COMPLETE:
                // 授权成功
                Platform plat = (Platform) msg.obj;
                if (loginListener != null) {
                    loginListener.onLogin(plat);
                }
                break;
        }
        // Returning false also lets the Handler run its own handleMessage, which for a plain
        // Handler does nothing.
        return false;
    }

    // 实现ShareSDK的回调函数
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = plat;
            handler.sendMessage(msg);
        }
    }

    public void onError(Platform plat, int action, Throwable arg0) {
        if (action == Platform.ACTION_USER_INFOR) {
            // The account is cleared on failure, so the next attempt starts unauthorized.
            plat.removeAccount(true);
            //错误回调
            Message msg = new Message();
            msg.what = MSG_AUTH_ERROR;
            msg.obj = arg0;
            handler.sendMessage(msg);

        }
    }

    public void onCancel(Platform plat, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_CANCEL;
            msg.obj = plat;
            //取消回调
            handler.sendMessage(msg);
        }

    }
}
