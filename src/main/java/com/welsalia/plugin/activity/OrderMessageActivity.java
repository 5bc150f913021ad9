/*
 * First page of the plugin's own card flow. It parses the merchant XML from the Intent into a
 * PayRequest, stores merchant code, order number and amount in the static resultInfo for the
 * result pages, and shows the order with a back row and a pay button. The pay button passes the
 * same five extras on to BindMobileActivity. Both the back row and the back key open a
 * confirmation dialog whose listeners are given this page or its listener.
 */
package com.welsalia.plugin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welsalia.plugin.model.PayRequest;
import com.welsalia.plugin.resources.UiResources;
import com.welsalia.plugin.util.XmlResponseParser;

import java.io.ByteArrayInputStream;

/**
 * 订单信息页：插件自己的银行卡支付流程的第一页
 */
public class OrderMessageActivity extends WelsaliaBaseActivity {

    /** 随支付结果发回商家的订单信息 */
    static String resultInfo;
    /**
     * Copies of the Intent extras, kept so that the pay button can pass them on unchanged.
     */
    String xml, activityName, gatewayId, orderKey, merchantName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        xml = intent.getStringExtra("xml");
        activityName = intent.getStringExtra("ActivityName");
        gatewayId = intent.getStringExtra("gateway_id");
        orderKey = intent.getStringExtra("orderkey");
        merchantName = intent.getStringExtra("merchantname");
        PayRequest order;
        try {
            // getBytes uses the default charset. A null xml throws inside the try and ends in the
            // same message as a parse error.
            order = XmlResponseParser.parsePayRequest(new ByteArrayInputStream(xml.getBytes()));
        } catch (Exception e) {
            showMessage("商家请求报文格式有误");
            // Returns before setContentView, so only the message dialog shows and resultInfo keeps
            // whatever value it had before.
            return;
        }
        // Static so later pages can read it without an extra; it holds the last order parsed in
        // the process. For example:
        // <merchant_code>M1</merchant_code><order_no>A1</order_no><order_amount>9.90</order_amount>.
        resultInfo = "<merchant_code>" + order.getMerchantCode() + "</merchant_code><order_no>"
                + order.getOrderNo() + "</order_no><order_amount>" + order.getOrderAmount() + "</order_amount>";

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 30, 30, 30);
        addText(layout, "返回").setOnClickListener(new OrderMessageListener(this));
        addText(layout, "订单信息").setTextSize(20.0F);
        addText(layout, "商户名称：" + merchantName);
        addText(layout, "商品名称：" + order.getProductName());
        addText(layout, "订单号：" + order.getOrderNo());
        addText(layout, "订单金额：" + order.getOrderAmount() + "元");
        Button payButton = new Button(this);
        payButton.setText("银行卡支付");
        payButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent bindIntent = new Intent(OrderMessageActivity.this, BindMobileActivity.class);
                bindIntent.putExtra("xml", xml);
                bindIntent.putExtra("gateway_id", gatewayId);
                bindIntent.putExtra("orderkey", orderKey);
                bindIntent.putExtra("merchantname", merchantName);
                bindIntent.putExtra("ActivityName", activityName);
                startActivity(bindIntent);
            }
        });
        layout.addView(payButton);
        setContentView(layout);
    }

    /**
     * 返回键：确认放弃支付后把 UNPAY 发回商家
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the page stays open until the dialog's
        // confirm listener acts. Every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle(UiResources.StringResources.tipTitle).setMessage("确定放弃支付吗？")
                    .setPositiveButton(UiResources.StringResources.confirmText, new OrderUnpayClickListener(this))
                    .setNegativeButton(UiResources.StringResources.cancelText, new EmptyDialogClickListener(this))
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
