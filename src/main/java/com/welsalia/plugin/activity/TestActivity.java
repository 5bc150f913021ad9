/*
 * Test form for building a payment request. onCreate inflates the layout, binds every input field
 * and the submit button, writes default values into most fields and attaches TestSubmitListener.
 * That listener later copies the field text into the package-visible Strings below to build and
 * send the request. onResume writes a fresh millisecond timestamp into the order number field.
 */
package com.welsalia.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.welsalia.trip.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welsalia_activity_test);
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
		extendKeyEdit = findViewById(R.id.welsalia_extend_key);
		extendValueEdit = findViewById(R.id.welsalia_extend_value);

		merchantCodeEdit.setText("1234567890");
		notifyUrlEdit.setText("http://192.168.1.178:3080/return/return.jsp");
		interfaceVersionEdit.setText("V3.0");
		signTypeEdit.setText("MD5");
		// onResume runs after onCreate and writes a new timestamp here, so this first value is
		// replaced before the form is shown.
		orderNoEdit.setText(System.currentTimeMillis() + "");

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The order time is set only here, not in onResume, so returning to the form gives a new
		// order number but keeps the earlier order time.
		orderTimeEdit.setText(simpleDateFormat.format(new Date()));

		orderAmountEdit.setText("0.1");
		productNameEdit.setText("productname");
		redoFlagEdit.setText("1");
		// Optional fields start empty, and TestSubmitListener leaves empty values out of the
		// signature string.
		productCodeEdit.setText("");
		productNumEdit.setText("");
		productDescEdit.setText("");
		extraReturnParamEdit.setText("");
		payTypeEdit.setText("WXPAY");
		submitButton.setOnClickListener(new TestSubmitListener(this));
	}

	@Override
	protected void onResume() {
		// A new order number on every resume, in milliseconds since the epoch, stops a second
		// submission from reusing the previous number.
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
	/**
	 * No default is written to the extension key and value fields; TestSubmitListener passes their
	 * text to CommUtils.buildCustomerInfo.
	 */
	EditText extendKeyEdit;
	EditText extendValueEdit;
	private Button submitButton;// 提交按钮

	/**
	 * Filled by TestSubmitListener from the edit fields at submit time; they are package-visible
	 * so the listener can write them.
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
	String extendKey;// 自定义key
	String extendValue;// 自定义扩展的value
}
