/*
 * Forwards every message, whatever its what value, to
 * WelsaliaChannelActivity.handleChannelResponse. Because the handler is bound to the main Looper,
 * that call runs on the main thread; OrderLoadTask sends message 0 here after its background
 * request.
 */
package com.welsalia.plugin.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 网关应答后在主线程处理
 */
final class ChannelHandler extends Handler {
    ChannelHandler(WelsaliaChannelActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        WelsaliaChannelActivity.handleChannelResponse(activity);
    }

    final WelsaliaChannelActivity activity;
}
