/*
 * Shows the payment-service agreement as padded text rows built in code. The close row gets id
 * 200001 and an AgreeMentCloseListener built with this page, and the agreement body is fixed text
 * in the source.
 */
package com.welsalia.plugin.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付服务协议页
 */
public class AgreeMentActivity extends WelsaliaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 30, 30, 30);
        TextView closeText = addText(layout, "关闭");
        closeText.setId(200001);
        closeText.setOnClickListener(new AgreeMentCloseListener(this));
        addText(layout, "支付服务协议").setTextSize(20.0F);
        addText(layout, "使用银行卡支付前请仔细阅读本协议。您提交支付即表示同意由网关向发卡银行发起扣款，"
                + "支付结果以网关和银行的处理结果为准。");
        setContentView(layout);
    }
}
