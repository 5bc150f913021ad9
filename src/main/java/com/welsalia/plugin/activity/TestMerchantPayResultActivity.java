/*
 * Shows the text between the first <trade_status> and </trade_status> tags of the xml extra, which
 * is the envelope WelsaliaBaseActivity builds. For example,
 * ...<trade_status>UNPAY</trade_status>... shows UNPAY.
 */
package com.welsalia.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 演示商家的支付结果页：显示插件发回的交易状态
 */
public class TestMerchantPayResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String xml = getIntent().getStringExtra("xml");
		TextView statusText = new TextView(this);
		statusText.setText(xml.substring(xml.indexOf("<trade_status>") + "<trade_status>".length(),
				xml.indexOf("</trade_status>")));
		setContentView(statusText);
	}
}
