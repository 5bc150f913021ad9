/*
 * Final card-payment page. It shows the merchant and mobile number, lets the user pick a card
 * through BankCardListActivity, enter a card number and open the agreement page. The picked card
 * comes back through onActivityResult into bankCode and channelId. pay requires a bankCode, posts
 * service=card_pay with order, mobile and card details on a background thread, and then always
 * opens PayResultActivity. The status it passes is "F" unless the gateway response supplies
 * another value.
 */
package com.welsalia.plugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.plugin.model.OrderResponse;
import com.welsalia.plugin.util.HttpUtils;
import com.welsalia.plugin.util.PayConstants;
import com.welsalia.plugin.util.XmlResponseParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 银行卡支付页：选卡、填卡号、提交网关
 */
public class WelsaliaPayActivity extends WelsaliaBaseActivity {

    /**
     * bankCode and channelId stay null until a card is picked; the other fields come from the
     * Intent.
     */
    String mobileNumber, gatewayId, orderKey, merchantName, bankCode, channelId;
    TextView cardText;
    EditText cardNoEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        mobileNumber = intent.getStringExtra("mobileNumber");
        gatewayId = intent.getStringExtra("gateway_id");
        orderKey = intent.getStringExtra("orderkey");
        merchantName = intent.getStringExtra("merchantname");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 30, 30, 30);
        addText(layout, "商户名称：" + merchantName);
        addText(layout, "手机号码：" + mobileNumber);
        cardText = addText(layout, "请选择银行卡 >");
        cardText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent listIntent = new Intent(WelsaliaPayActivity.this, BankCardListActivity.class);
                listIntent.putExtra("orderkey", orderKey);
                listIntent.putExtra("gateway_id", gatewayId);
                // Request code 0 is the only one used, and onActivityResult doesn't check it.
                startActivityForResult(listIntent, 0);
            }
        });
        cardNoEdit = new EditText(this);
        cardNoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNoEdit.setHint("银行卡号");
        layout.addView(cardNoEdit);
        addText(layout, "《支付服务协议》").setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(WelsaliaPayActivity.this, AgreeMentActivity.class));
            }
        });
        Button payButton = new Button(this);
        payButton.setText("同意协议并支付");
        payButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pay();
            }
        });
        layout.addView(payButton);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is accepted, and data is read only on that path. Any other code
        // leaves the previous choice in place.
        if (resultCode == 1) {
            cardText.setText(data.getStringExtra("nameType"));
            bankCode = data.getStringExtra("bankCode");
            channelId = data.getStringExtra("channelId");
        }
    }

    /**
     * 把卡信息交给网关支付，结果在支付结果页显示
     */
    void pay() {
        // Only a missing bank code stops here with a dialog; the card number and channel id are
        // sent as they are.
        if (isEmpty(bankCode)) {
            showMessage("请选择银行卡");
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("service", "card_pay");
        params.put("orderkey", orderKey);
        params.put("gateway_id", gatewayId);
        params.put("mobile", mobileNumber);
        params.put("bank_code", bankCode);
        params.put("channel_id", channelId);
        // The card number is read on the UI thread before the worker starts, because views should
        // be touched only from the main thread.
        params.put("card_no", cardNoEdit.getText().toString());
        new Thread(new Runnable() {
            public void run() {
                // Starts as "F", so a null stream or an exception still leads to the failure page.
                String payStatus = "F";
                try {
                    InputStream inputStream = HttpUtils.postForm(PayConstants.gatewayUrl(), params, "UTF-8");
                    if (inputStream != null) {
                        OrderResponse response = XmlResponseParser.parseOrderResponse(inputStream);
                        inputStream.close();
                        // Whatever getIsSuccess returns is passed on; PayResultActivity shows
                        // success only for "T".
                        payStatus = response.getIsSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on every path after the try, so the result page opens whether or not the
                // request succeeded.
                Intent resultIntent = new Intent(WelsaliaPayActivity.this, PayResultActivity.class);
                resultIntent.putExtra("payStatus", payStatus);
                startActivity(resultIntent);
            }
        }).start();
    }
}
