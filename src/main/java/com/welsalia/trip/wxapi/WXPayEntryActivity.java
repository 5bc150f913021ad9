package com.welsalia.trip.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.c.a.b.g.a_2;
import com.c.a.b.g.b_2;
import com.c.a.b.g.c;

public class WXPayEntryActivity extends Activity implements b_2 {

	private a_2 api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        api = c.a(this, "YOUR_WECHAT_APP_ID");
		api.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // setIntent keeps getIntent() returning the latest intent, and both onCreate and later
        // deliveries pass theirs to the same api call.
        setIntent(intent);
        api.a(intent, this);
	}

	@Override
	public void a(com.c.a.b.d.a_2 req) {

	}

	@Override
	public void a(com.c.a.b.d.b_2 resp) {
		Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.a);

            // 5 为微信支付结果的回调类型；结果暂不处理
            if (resp.a() == 5) {

                switch (resp.a) {
                    default:
                        break;
                }
		}
	}
}
