/*
 * Shows the success title only when the payStatus extra is exactly "T"; anything else, including a
 * missing extra, shows the failure title. onCreate copies OrderMessageActivity.resultInfo into
 * this class's static field and wires the done button, id 200001, to both a click listener and a
 * touch listener that receive this page.
 */
package com.welsalia.plugin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 银行卡支付结果页：点完成把结果发回商家
 */
public class PayResultActivity extends WelsaliaBaseActivity {

    /** 网关的支付结果 T/F */
    String payStatus;
    /** 随支付结果发回商家的订单信息 */
    static String resultInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        payStatus = getIntent().getStringExtra("payStatus");
        // Copied at creation, so it reflects whichever order OrderMessageActivity parsed last. It
        // is null if that page never parsed one.
        resultInfo = OrderMessageActivity.resultInfo;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 30, 30, 30);
        addText(layout, "T".equals(payStatus) ? "支付成功" : "支付失败").setTextSize(20.0F);
        Button doneButton = new Button(this);
        doneButton.setId(200001);
        doneButton.setText("完成");
        doneButton.setTextColor(Color.WHITE);
        doneButton.setBackgroundColor(Color.parseColor("#258EE5"));
        doneButton.setOnClickListener(new PayResultClickListener(this));
        doneButton.setOnTouchListener(new PayResultTouchListener(this));
        layout.addView(doneButton);
        setContentView(layout);
    }
}
