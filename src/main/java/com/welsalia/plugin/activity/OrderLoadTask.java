/*
 * Meant to run off the main thread. It copies the activity's payData into form fields, adds
 * sign_type and sign, posts them to the gateway and stores the parsed trade response in
 * activity.payParams. It always sends message 0 to the activity's handler afterwards, even when
 * the request threw or returned no stream, so payParams may be unchanged when the handler runs.
 */
package com.welsalia.plugin.activity;

import com.welsalia.plugin.util.HttpUtils;
import com.welsalia.plugin.util.PayConstants;
import com.welsalia.plugin.util.XmlResponseParser;

import java.io.InputStream;
import java.util.Map;

/**
 * 把商家订单提交给网关，解析网关的交易响应后交给 ChannelHandler
 */
final class OrderLoadTask implements Runnable {
    OrderLoadTask(WelsaliaChannelActivity activity) {
        super();
        this.activity = activity;
    }

    public final void run() {
        Map<String, String> params = activity.payData.toMap();
        params.put("sign_type", activity.payData.getSignType());
        params.put("sign", activity.payData.getSign());
        try {
            InputStream inputStream = HttpUtils.postForm(PayConstants.gatewayUrl(), params, "UTF-8");
            if (inputStream != null) {
                activity.payParams = XmlResponseParser.parseTradeResponse(inputStream);
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(0);
    }

    final WelsaliaChannelActivity activity;
}
