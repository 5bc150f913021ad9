/*
 * WeChat entry activity built on ShareSDK's handler. A request for an app message simply launches
 * this app, and an app-extend message from WeChat has its extInfo shown in a short toast.
 */
package com.welsalia.trip.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    /**
     * 处理微信发出的向第三方应用请求app message
     * <p>
     * 这里仅打开本应用
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // The launch intent for this app's own package opens its launcher activity.
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    /**
     * 处理微信向第三方应用发起的消息
     * <p>
     * 若消息为 WXAppExtendObject，则以 Toast 显示其 extInfo
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Null and type checks run before the cast, and any other media type is ignored without a
        // toast.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
