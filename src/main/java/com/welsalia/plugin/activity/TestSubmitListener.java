/*
 * Works like TestActivity1SubmitListener but carries a customer extension instead of an
 * orders_info payload. The extension key and value from the form go through
 * CommUtils.buildCustomerInfo into the request's extend param, which is set before toMap and
 * written into the XML as extend_param. The MD5 signature covers the non-empty key=value pairs
 * joined with & and finished by the fixed key. The XML is handed to WelsaliaChannelActivity along
 * with a result activity class name.
 */
package com.welsalia.plugin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.welsalia.plugin.model.PayRequest;
import com.welsalia.plugin.util.CommUtils;
import com.welsalia.plugin.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds a signed XML payment request from TestActivity's fields and starts WelsaliaChannelActivity
 * with it.
 */
final class TestSubmitListener implements android.view.View.OnClickListener {
    TestSubmitListener(TestActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Copying every field at click time keeps the activity's String fields in step with what
        // is signed and sent.
        activity.merchantCode = activity.merchantCodeEdit.getText().toString();// 商户号输入框
        activity.notifyUrl = activity.notifyUrlEdit.getText().toString();// 通知地址
        activity.interfaceVersion = activity.interfaceVersionEdit.getText().toString();// 版本号
        activity.signType = activity.signTypeEdit.getText().toString();// 加密方式默认为MD5
        activity.orderNo = activity.orderNoEdit.getText().toString();// 商户订单号
        activity.orderTime = activity.orderTimeEdit.getText().toString();// 交易时间
        activity.orderAmount = activity.orderAmountEdit.getText().toString();// 订单金额
        activity.productName = activity.productNameEdit.getText().toString();// 商品名称
        activity.redoFlag = activity.redoFlagEdit.getText().toString();// 同一订单禁止重复提交标志
        activity.productCode = activity.productCodeEdit.getText().toString();// 商品代码
        activity.productNum = activity.productNumEdit.getText().toString();// 商品数量
        activity.productDesc = activity.productDescEdit.getText().toString();// 商品描述
        activity.extraReturnParam = activity.extraReturnParamEdit.getText().toString();// 公用回传参数
        activity.payType = activity.payTypeEdit.getText().toString();// 订单支付类型
        activity.extendKey = activity.extendKeyEdit.getText().toString();// 自定义扩展
        activity.extendValue = activity.extendValueEdit.getText().toString();// 自定义扩展的value

        String md5Key = "123456789a123456789_";// MD5密钥

        PayRequest request = new PayRequest();
        request.setMerchantCode(activity.merchantCode);
        request.setNotifyUrl(activity.notifyUrl);
        request.setInterfaceVersion(activity.interfaceVersion);

        request.setOrderNo(activity.orderNo);
        request.setOrderTime(activity.orderTime);
        request.setOrderAmount(activity.orderAmount);
        request.setProductName(activity.productName);
        request.setRedoFlag(activity.redoFlag);

        request.setProductCode(activity.productCode);
        request.setProductNum(activity.productNum);
        request.setProductDesc(activity.productDesc);
        request.setExtraReturnParam(activity.extraReturnParam);

        // Both extension strings may be empty, since TestActivity writes no default into them;
        // what buildCustomerInfo returns in that case becomes extend_param.
        String customerInfoString = CommUtils.buildCustomerInfo(activity.extendKey, activity.extendValue);

        request.setExtendParam(customerInfoString);

        // The map is taken only after every setter above has run, so later changes to the request
        // would not reach the signature.
        Map requestMap = request.toMap();
        // 非空参数按 key=value& 拼接后再加上密钥参与签名
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = requestMap.entrySet().iterator();
        // E.g. merchant_code=1, an empty product_code and order_no=9 give
        // merchant_code=1&order_no=9&, in the map's iteration order; skipping empty values keeps
        // blank optional fields from changing the signature.
        do {
            if(!iterator.hasNext()) {
                break;
            }
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            String s = (String)entry.getValue();
            if(!TextUtils.isEmpty(s)) {
                buffer.append((String)entry.getKey()).append("=").append(s).append("&");
            }
        } while(true);

        Log.e(",,,", "sign:  " + buffer.toString());
        // The fixed key follows the last & as key=..., and only the hash of the whole string, not
        // the key, goes into the XML.
        buffer.append("key=").append(md5Key);
        String processParam = buffer.toString();

        try {
            // Java guarantees UTF-8 support, so the catch, which would leave processParam
            // unhashed, does not run in practice.
            processParam = Md5Utils.md5(processParam.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // orders_info is not set in this listener, so the XML carries whatever getOrdersInfo
        // returns for a request without it.
        String xmlString="<?xml version=\"1.0\" encoding=\"utf-8\"?><welsalia><request><merchant_code>"+request.getMerchantCode()+"</merchant_code><notify_url>"+request.getNotifyUrl()+"</notify_url><interface_version>"+request.getInterfaceVersion()+"</interface_version><sign_type>"+activity.signType+"</sign_type><sign>"+processParam+"</sign><trade><order_no>"+request.getOrderNo()+"</order_no><order_time>"+request.getOrderTime()+"</order_time><order_amount>"+request.getOrderAmount()+"</order_amount><product_name>"+request.getProductName()+"</product_name><redo_flag>"+request.getRedoFlag()+"</redo_flag><product_code>"+request.getProductCode()+"</product_code><product_num>"+request.getProductNum()+"</product_num><product_desc>"+request.getProductDesc()+"</product_desc><extra_return_param>"+request.getExtraReturnParam()+"</extra_return_param><orders_info>"+request.getOrdersInfo()+"</orders_info><pay_type>"+activity.payType+"</pay_type><extend_param>"+request.getExtendParam()+"</extend_param></trade></request></welsalia>";
        Intent intent=new Intent(activity,com.welsalia.plugin.activity.WelsaliaChannelActivity.class);
        intent.putExtra("xml",xmlString);
        // The result activity is named by a string, so renaming that class needs this literal
        // changed too.
        intent.putExtra("ActivityName", "com.welsalia.plugin.activity.TestMerchantPayResultActivity");
        activity.startActivity(intent);
    }

    final TestActivity activity;
}
