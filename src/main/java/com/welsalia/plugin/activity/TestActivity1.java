/*
 * Second test form, like TestActivity but without the extension key and value fields. onCreate
 * binds the inputs, writes default values and attaches TestActivity1SubmitListener, and onResume
 * refreshes the order number with the current time in milliseconds.
 */
package com.welsalia.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.welsalia.trip.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestActivity1 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welsalia_activity_test1);
		merchantCodeEdit = findViewById(R.id.welsalia_merchant_code);
		notifyUrlEdit = findViewById(R.id.welsalia_notify_url);
		interfaceVersionEdit = findViewById(R.id.welsalia_interface_version);
		signTypeEdit = findViewById(R.id.welsalia_sign_type);
		orderNoEdit = findViewById(R.id.welsalia_order_no);
		orderTimeEdit = findViewById(R.id.welsalia_order_time);
		orderAmountEdit = findViewById(R.id.welsalia_order_amount);
		productNameEdit = findViewById(R.id.welsalia_product_name);
		redoFlagEdit = findViewById(R.id.welsalia_redo_flag);
		productCodeEdit = findViewById(R.id.welsalia_product_code);
		productNumEdit = findViewById(R.id.welsalia_product_num);
		productDescEdit = findViewById(R.id.welsalia_product_desc);
		extraReturnParamEdit = findViewById(R.id.welsalia_extra_return_param);
		submitButton = findViewById(R.id.welsalia_submit);
		payTypeEdit = findViewById(R.id.welsalia_pay_type);

		merchantCodeEdit.setText("1234567890");
		notifyUrlEdit.setText("http://192.168.1.178:3080/return/return.jsp");
		interfaceVersionEdit.setText("V3.0");
		signTypeEdit.setText("MD5");
		// This first timestamp is replaced by onResume, which follows onCreate, before the form is
		// shown.
		orderNoEdit.setText(System.currentTimeMillis() + "");

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The order time is written only here, so a later resume changes the order number but not
		// the time.
		orderTimeEdit.setText(simpleDateFormat.format(new Date()));

		orderAmountEdit.setText("0.1");
		productNameEdit.setText("productname");
		redoFlagEdit.setText("1");
		// Empty optional fields stay out of the signature string, since the submit listener skips
		// empty values when signing.
		productCodeEdit.setText("");
		productNumEdit.setText("");
		productDescEdit.setText("");
		extraReturnParamEdit.setText("");
		payTypeEdit.setText("WXPAY");
		submitButton.setOnClickListener(new TestActivity1SubmitListener(this));
	}

	@Override
	protected void onResume() {
		// Refreshing here gives every return to this form a new order number.
		orderNoEdit.setText(System.currentTimeMillis() + "");
		super.onResume();
	}

	EditText merchantCodeEdit;// 商户号输入框
	EditText notifyUrlEdit;// 通知地址
	EditText interfaceVersionEdit;// 版本号
	EditText signTypeEdit;// 加密方式默认为MD5
	EditText orderNoEdit;// 商户订单号
	EditText orderTimeEdit;// 交易时间
	EditText orderAmountEdit;// 订单金额
	EditText productNameEdit;// 商品名称
	EditText redoFlagEdit;// 同一订单禁止重复提交标志
	EditText productCodeEdit;// 商品代码
	EditText productNumEdit;// 商品数量
	EditText productDescEdit;// 商品描述
	EditText extraReturnParamEdit;// 公用回传参数
	EditText payTypeEdit;// 订单支付类型
	private Button submitButton;// 提交按钮

	/**
	 * Filled from the edit fields by TestActivity1SubmitListener when the button is pressed;
	 * orderAmount goes into the request, but the orders_info payload carries its own fixed amount.
	 */
	String merchantCode;// 商户号
	String notifyUrl;// 通知地址
	String interfaceVersion;// 版本号
	String signType;// 签名方式
	String orderNo;// 商户订单号
	String orderTime;// 交易时间 yyyy-MM-dd HH:mm:ss
	String orderAmount;// 订单金额
	String productName;// 商品名称
	String redoFlag;// 同一订单禁止重复提交标志
	String productCode;// 商品代码
	String productNum;// 商品数量
	String productDesc;// 商品描述
	String extraReturnParam;// 公用回传参数
	String payType;// 订单支付类型
}
