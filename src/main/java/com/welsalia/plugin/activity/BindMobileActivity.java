/*
 * Collects the mobile number registered with the bank. onCreate registers the page with
 * ExitApplication, copies the order's Intent extras into fields and builds a hint, a phone-type
 * EditText and a next button. The button is driven by BindMobileTouchListener, which receives this
 * activity, so the package-visible fields and confirmButton are what that listener works with.
 */
package com.welsalia.plugin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 输入手机号码页
 */
public class BindMobileActivity extends WelsaliaBaseActivity {

    View confirmButton;
    EditText mobileEdit;
    String mobileNumber, xml, gatewayId, orderKey, merchantName, activityName;

    /**
     * 去掉号码中的空格和横线
     */
    static String formatMobileNumber(String number) {
        // Removes every whitespace character and hyphen anywhere in the string and leaves all
        // other characters; for example, "12 34-56" becomes "123456". A null number throws.
        return number.replaceAll("[\\s-]", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that the final result hand-off finishes this page together with the
        // others.
        ExitApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        xml = intent.getStringExtra("xml");
        gatewayId = intent.getStringExtra("gateway_id");
        orderKey = intent.getStringExtra("orderkey");
        merchantName = intent.getStringExtra("merchantname");
        activityName = intent.getStringExtra("ActivityName");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 30, 30, 30);
        addText(layout, "请输入银行预留的手机号码");
        mobileEdit = new EditText(this);
        mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileEdit.setHint("手机号码");
        layout.addView(mobileEdit);
        Button button = new Button(this);
        button.setText("下一步");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#258EE5"));
        button.setOnTouchListener(new BindMobileTouchListener(this));
        confirmButton = button;
        layout.addView(button);
        setContentView(layout);
    }
}
