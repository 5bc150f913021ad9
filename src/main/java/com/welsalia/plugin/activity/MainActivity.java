/*
 * Collects merchant order fields from a form, signs them and hands an XML payment request to
 * WelsaliaChannelActivity. onCreate binds the EditText fields and prefills them, and gives the
 * submit button a SubmitClickListener built with this activity. submitOrder copies the form into
 * the String fields and then into a PayRequest. It joins the non-empty parameters from
 * PayRequest.toMap() with the merchant key and hashes the result with MD5. It then writes all
 * fields plus the sign into XML and starts the channel activity with that XML and the result
 * activity's class name as extras.
 */
package com.welsalia.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.welsalia.plugin.model.PayRequest;
import com.welsalia.plugin.util.Md5Utils;
import com.welsalia.trip.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MainActivity extends Activity {
    /**
     * Snapshot of the form text, overwritten by each submitOrder call; signType is the only one
     * not taken from an input.
     */
    String merchantCode;
    String notifyUrl;
    String interfaceVersion;
    String signType = "MD5";
    String orderNo;
    String orderTime;
    String orderAmount;
    String productName;
    String redoFlag;
    String productCode;
    String productNum;
    String productDesc;
    String extraReturnParam;

    /**
     * Bound in onCreate, so submitOrder must only run after onCreate or these references are null.
     */
    EditText merchantCodeInput;
    EditText notifyUrlInput;
    EditText interfaceVersionInput;
    EditText orderNoInput;
    EditText orderTimeInput;
    EditText orderAmountInput;
    EditText productNameInput;
    EditText redoFlagInput;
    EditText productCodeInput;
    EditText productNumInput;
    EditText productDescInput;
    EditText extraReturnParamInput;

    private Button submitButton;

    /**
     * 读取表单、签名并生成请求报文后打开支付渠道页
     */
    static void submitOrder(MainActivity activity) {
        // Every field is read as plain text, so an empty input becomes "" rather than null.
        activity.merchantCode = activity.merchantCodeInput.getText().toString();
        activity.notifyUrl = activity.notifyUrlInput.getText().toString();
        activity.interfaceVersion = activity.interfaceVersionInput.getText().toString();
        activity.orderNo = activity.orderNoInput.getText().toString();
        activity.orderTime = activity.orderTimeInput.getText().toString();
        activity.orderAmount = activity.orderAmountInput.getText().toString();
        activity.productName = activity.productNameInput.getText().toString();
        activity.redoFlag = activity.redoFlagInput.getText().toString();
        activity.productCode = activity.productCodeInput.getText().toString();
        activity.productNum = activity.productNumInput.getText().toString();
        activity.productDesc = activity.productDescInput.getText().toString();
        activity.extraReturnParam = activity.extraReturnParamInput.getText().toString();

        // The PayRequest is the single source for both the signed string and the XML, so both
        // describe the same values.
        PayRequest order = new PayRequest();
        order.setMerchantCode(activity.merchantCode);
        order.setNotifyUrl(activity.notifyUrl);
        order.setInterfaceVersion(activity.interfaceVersion);
        order.setOrderNo(activity.orderNo);
        order.setOrderTime(activity.orderTime);
        order.setOrderAmount(activity.orderAmount);
        order.setProductName(activity.productName);
        order.setRedoFlag(activity.redoFlag);
        order.setProductCode(activity.productCode);
        order.setProductNum(activity.productNum);
        order.setProductDesc(activity.productDesc);
        order.setExtraReturnParam(activity.extraReturnParam);

        // 非空参数按 key=value& 拼接后加上商户密钥再签名
        Map<String, String> params = order.toMap();
        // The signed text follows toMap's entry order. Each kept pair ends with "&", so the key
        // pair is appended last, e.g. "order_no=1&redo_flag=0&key=...".
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            // Empty values are left out of the signature, so a blank product code adds nothing
            // rather than "product_code=&".
            if (!TextUtils.isEmpty(value)) {
                buffer.append(entry.getKey() + "=" + value + "&");
            }
        }
        String sign = buffer.toString() + "key=YOUR_MERCHANT_KEY";
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not reached in
            // practice.
            sign = Md5Utils.md5(sign.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every element is written even when its value is empty, although the signature skipped
        // empty values. sign_type comes from signType, which is not part of the signed parameters.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><welsalia><request><merchant_code>"
                + order.getMerchantCode() + "</merchant_code><notify_url>" + order.getNotifyUrl()
                + "</notify_url><interface_version>" + order.getInterfaceVersion()
                + "</interface_version><sign_type>" + activity.signType + "</sign_type><sign>" + sign
                + "</sign><trade><order_no>" + order.getOrderNo() + "</order_no><order_time>"
                + order.getOrderTime() + "</order_time><order_amount>" + order.getOrderAmount()
                + "</order_amount><product_name>" + order.getProductName() + "</product_name><redo_flag>"
                + order.getRedoFlag() + "</redo_flag><product_code>" + order.getProductCode()
                + "</product_code><product_num>" + order.getProductNum() + "</product_num><product_desc>"
                + order.getProductDesc() + "</product_desc><extra_return_param>" + order.getExtraReturnParam()
                + "</extra_return_param></trade></request></welsalia>";
        Intent intent = new Intent(activity, WelsaliaChannelActivity.class);
        // WelsaliaChannelActivity.onCreate reads these two extras by the same keys "xml" and
        // "ActivityName".
        intent.putExtra("xml", xml);
        intent.putExtra("ActivityName", "com.welsalia.plugin.activity.TestMerchantPayResultActivity");
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welsalia_activity_main);

        merchantCodeInput = this.findViewById(R.id.welsalia_merchant_code);
        notifyUrlInput = this.findViewById(R.id.welsalia_notify_url);
        interfaceVersionInput = this.findViewById(R.id.welsalia_interface_version);

        orderNoInput = this.findViewById(R.id.welsalia_order_no);
        orderTimeInput = this.findViewById(R.id.welsalia_order_time);
        orderAmountInput = this.findViewById(R.id.welsalia_order_amount);
        productNameInput = this.findViewById(R.id.welsalia_product_name);
        redoFlagInput = this.findViewById(R.id.welsalia_redo_flag);
        productCodeInput = this.findViewById(R.id.welsalia_product_code);
        productNumInput = this.findViewById(R.id.welsalia_product_num);
        productDescInput = this.findViewById(R.id.welsalia_product_desc);
        extraReturnParamInput = this.findViewById(R.id.welsalia_extra_return_param);

        submitButton = this.findViewById(R.id.welsalia_submit);

        merchantCodeInput.setText("YOUR_MERCHANT_CODE");
        notifyUrlInput.setText("http://203.0.113.10:3080/return/return.jsp");
        interfaceVersionInput.setText("V3.0");

        // Current time in milliseconds gives each launch a fresh order number.
        orderNoInput.setText(String.valueOf(System.currentTimeMillis()));
        // Order time is filled in "yyyy-MM-dd HH:mm:ss" form from the device clock.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        orderTimeInput.setText(format.format(new Date()));
        orderAmountInput.setText("0.1");
        productNameInput.setText("productname");
        redoFlagInput.setText("0");
        // Optional fields start empty, so they are left out of the signature unless the user fills
        // them.
        productCodeInput.setText("");

        productNumInput.setText("");
        productDescInput.setText("");
        extraReturnParamInput.setText("");

        // The listener is handed this activity so it can reach the bound inputs.
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

}
