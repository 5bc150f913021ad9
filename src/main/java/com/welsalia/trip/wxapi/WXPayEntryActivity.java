/*
 * Activity that receives WeChat Pay results through the WeChat open SDK. It creates the API object
 * on creation and hands both the starting intent and any later intent to it, and that call
 * dispatches to onReq or onResp. Responses are only logged.
 */
package com.welsalia.trip.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The API object must exist before handleIntent. onNewIntent relies on this field having
        // been set here.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent for any later reader, and that same
        // intent is then dispatched.
        setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Incoming requests are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Every response's error code is logged, whatever its type.
		Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

            // 5 为微信支付结果的回调类型；结果暂不处理
            if (resp.getType() == 5) {

                switch (resp.errCode) {
                    default:
                        break;
                }
		}
	}
}
