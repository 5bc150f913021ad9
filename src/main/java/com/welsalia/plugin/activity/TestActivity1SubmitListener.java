/*
 * Submits TestActivity1's form. It copies each field's text into the activity, builds a PayRequest
 * and adds a Base64-encoded JSON orders_info. It then signs the non-empty request parameters with
 * MD5 over a key=value string that ends in a fixed key, and embeds the values and signature in an
 * XML request. The XML goes to WelsaliaChannelActivity together with the class name of the
 * activity meant to receive the outcome. Nothing is validated before signing, so form text goes
 * into the request as typed.
 */
package com.welsalia.plugin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.welsalia.plugin.model.PayRequest;
import com.welsalia.plugin.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class TestActivity1SubmitListener implements android.view.View.OnClickListener {
    TestActivity1SubmitListener(TestActivity1 activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Reading every field first means the signature and XML below use the text as it stands at
        // the moment of the click.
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


        // orders_info 为 JSON 数组经 Base64 编码后的字符串
        Map orderInfoMap = new HashMap();
        // orders_info is built from fixed values, not from the form; its amount stays "0.1"
        // whatever orderAmountEdit holds.
        orderInfoMap.put("mer_id", "123");
        orderInfoMap.put("order_id", "123");
        orderInfoMap.put("order_monery", "0.1");//订单金额
        orderInfoMap.put("goods_name", "jeny");
        JSONObject obj = new JSONObject(orderInfoMap);
        // Wrapping the object in brackets makes a one-element JSON array of the form [{...}]
        // before it is encoded.
        String aa = "[" + obj.toString() + "]";
        Log.e("aaaaaa", "json= [" + obj.toString() + "]");
        // Base64.DEFAULT wraps long output and ends it with a newline, and the no-argument
        // getBytes uses the platform default charset.
        String s = Base64.encodeToString(aa.getBytes(), Base64.DEFAULT);
        // Set before toMap so the encoded orders_info is in the request when the map for the
        // signing loop is built.
        request.setOrdersInfo(s);

        Map requestMap = request.toMap();
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = requestMap.entrySet().iterator();
        // Each non-empty value adds key=value&, so values a=1, b empty, c=3 give a=1&c=3&; the
        // pair order follows the iteration order of the map toMap returns.
        do {
            if(!iterator.hasNext()) {
                break;
            }
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            String s1 = (String)entry.getValue();
            if(!TextUtils.isEmpty(s1)) {
                buffer.append((String)entry.getKey()).append("=").append(s1).append("&");
            }
        } while(true);

        Log.e(",,,", "sign:  " + buffer.toString());
        // The md5Key value is appended last as key=... and the whole string is hashed; the key
        // itself is not written into the XML.
        buffer.append("key=").append(md5Key);
        String processParam = buffer.toString();

        try {
            // Java requires UTF-8 support, so the catch, which would leave processParam as the
            // unhashed string, does not run in practice.
            processParam = Md5Utils.md5(processParam.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // sign_type and pay_type come straight from the activity fields rather than from the
        // request, and every value is concatenated into the XML as it stands.
        String xmlString="<?xml version=\"1.0\" encoding=\"utf-8\"?><welsalia><request><merchant_code>"+request.getMerchantCode()+"</merchant_code><notify_url>"+request.getNotifyUrl()+"</notify_url><interface_version>"+request.getInterfaceVersion()+"</interface_version><sign_type>"+activity.signType+"</sign_type><sign>"+processParam+"</sign><trade><order_no>"+request.getOrderNo()+"</order_no><order_time>"+request.getOrderTime()+"</order_time><order_amount>"+request.getOrderAmount()+"</order_amount><product_name>"+request.getProductName()+"</product_name><redo_flag>"+request.getRedoFlag()+"</redo_flag><product_code>"+request.getProductCode()+"</product_code><product_num>"+request.getProductNum()+"</product_num><product_desc>"+request.getProductDesc()+"</product_desc><extra_return_param>"+request.getExtraReturnParam()+"</extra_return_param><orders_info>"+request.getOrdersInfo()+"</orders_info><pay_type>"+activity.payType+"</pay_type></trade></request></welsalia>";
        Intent intent=new Intent(activity,com.welsalia.plugin.activity.WelsaliaChannelActivity.class);
        intent.putExtra("xml",xmlString);
        // The result activity is named by a plain string, so renaming that class also needs this
        // literal changed; the compiler will not flag it.
        intent.putExtra("ActivityName", "com.welsalia.plugin.activity.TestMerchantPayResultActivity");
        activity.startActivity(intent);
    }

    final TestActivity1 activity;
}
