/*
 * Receives a merchant's XML payment request, checks it, and routes the gateway's answer to the
 * matching payment channel. onCreate builds a loading screen in code and reads the "xml" and
 * "ActivityName" extras. It parses the XML into payData, validates it, checks connectivity and
 * then runs OrderLoadTask on a single-thread executor. handleChannelResponse reads payParams and
 * verifies a signature over a branch-specific concatenation. It then starts the UPPayAssistEx
 * payment, OrderMessageActivity, an IWXAPI pay request or a SignedOrderPayTask thread.
 * onActivityResult turns the channel's "pay_result" into SUCCESS, FAILED or UNPAY through
 * sendResult.
 */
package com.welsalia.plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalia.plugin.model.PayInfo;
import com.welsalia.plugin.model.PayRequest;
import com.welsalia.plugin.model.PersonProfile;
import com.welsalia.plugin.resources.UiResources;
import com.welsalia.plugin.util.CommUtils;
import com.welsalia.plugin.util.DrawableLoader;
import com.welsalia.plugin.util.OrderParamValidator;
import com.welsalia.plugin.util.PayConstants;
import com.welsalia.plugin.util.XmlResponseParser;
import com.welsalia.plugin.widget.LoadingDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class WelsaliaChannelActivity extends WelsaliaBaseActivity {

    /**
     * Static, so it is shared by all instances and replaced by each onCreate; it is forwarded to
     * OrderMessageActivity and passed to sendResult.
     */
    public static String activityName;
    /**
     * The raw merchant XML, kept so the order-message branch can forward it unchanged.
     */
    String xmlRequest;
    /**
     * Gateway answer read by handleChannelResponse; while it is null that method does nothing.
     */
    PersonProfile payParams;
    /**
     * Created and registered only in the gateway branch that sends a PayReq.
     */
    IWXAPI wxApi;
    /**
     * Cancelled and cleared in onDestroy.
     */
    private LoadingDialog loadingDialog;
    private Context hostContext;
    /**
     * Parsed request from onCreate; buildOrderJson assumes it is set and that getExtendParam is
     * not null.
     */
    public PayRequest payData;
    Handler handler = new ChannelHandler(this);

    /**
     * 校验网关返回的数据并按支付类型发起支付
     */
    static void handleChannelResponse(WelsaliaChannelActivity activity) {
        // A null answer leaves the loading screen up with no message.
        if (activity.payParams != null) {
            String status = activity.payParams.getTitle();
            String sign = activity.payParams.getSign();
            // Any title other than "T" is an error answer, signed over title plus error code. For
            // example, title "X" with code "E1" is checked against "XE1".
            if (!"T".equals(status)) {
                if (!CommUtils.verifySignature(status + activity.payParams.getErrorCode(), sign)) {
                    activity.showMessage("数据非法");
                } else {
                    String errorCode = activity.payParams.getErrorCode();
                    // Unknown error codes fall back to a generic retry message.
                    String message = (String) PayConstants.errorMessages.get(errorCode);
                    activity.showMessage(message == null ? "系统错误,稍后再试" : message);
                }
            } else if (!PayConstants.unconfiguredGateway.equals(activity.payParams.getGatewayId())
                    && !PayConstants.unavailableGateway.equals(activity.payParams.getGatewayId())) {
                if (PayConstants.unionPayGateway.equals(activity.payParams.getGatewayId())) {
                    // Signed text is title + gatewayId + tradeNo. Only after it matches is the
                    // trade number RSA-decrypted and passed to UPPayAssistEx.
                    if (!CommUtils.verifySignature(status + activity.payParams.getGatewayId()
                            + activity.payParams.getTradeNo(), sign)) {
                        activity.showMessage("数据非法");
                    } else {
                        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
                                CommUtils.decryptRsa(activity.payParams.getTradeNo()), "00");
                    }
                } else if (PayConstants.orderMessageGateway.equals(activity.payParams.getGatewayId())) {
                    // This branch signs token before gatewayId, then orderKey, an order unlike the
                    // other branches, so the concatenation must not be reordered.
                    if (!CommUtils.verifySignature(status + activity.payParams.getToken()
                            + activity.payParams.getGatewayId() + activity.payParams.getOrderKey(), sign)) {
                        activity.showMessage("数据非法");
                    } else {
                        // The original XML and result activity name travel on, so the next screen
                        // can resubmit and report. finish() takes this page off the back stack.
                        Intent intent = new Intent(activity, OrderMessageActivity.class);
                        intent.putExtra("xml", activity.xmlRequest);
                        intent.putExtra("ActivityName", activityName);
                        intent.putExtra("gateway_id", activity.payParams.getGatewayId());
                        intent.putExtra("orderkey", activity.payParams.getOrderKey());
                        intent.putExtra("token", activity.payParams.getToken());
                        intent.putExtra("merchantname", activity.payParams.getMerchantName());
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } else if (PayConstants.weChatGateway.equals(activity.payParams.getGatewayId())) {
                    if (!CommUtils.verifySignature(status + activity.payParams.getGatewayId()
                            + activity.payParams.getPayInfoText(), sign)) {
                        activity.showMessage("数据非法");
                    } else {
                        // The API is registered before the install and version checks, so those
                        // checks run against a registered instance.
                        activity.wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                        activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
                        if (!activity.wxApi.isWXAppInstalled()) {
                            Toast.makeText(activity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
                        } else if (activity.wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
                            Toast.makeText(activity, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
                        } else {
                            // Every PayReq field is copied straight from the gateway's PayInfo,
                            // including its sign, so nothing is re-signed here.
                            PayInfo payInfo = activity.payParams.getPayInfo();
                            String appId = payInfo.getAppId();
                            String partnerId = payInfo.getPartnerId();
                            String prepayId = payInfo.getPrepayId();
                            String nonceStr = payInfo.getNonceStr();
                            String timeStamp = payInfo.getTimeStamp();
                            String packageValue = payInfo.getPackageValue();
                            String paySign = payInfo.getSign();
                            try {
                                PayReq payRequest = new PayReq();
                                payRequest.appId = appId;
                                payRequest.partnerId = partnerId;
                                payRequest.prepayId = prepayId;
                                payRequest.nonceStr = nonceStr;
                                payRequest.timeStamp = timeStamp;
                                payRequest.packageValue = packageValue;
                                payRequest.sign = paySign;
                                activity.wxApi.sendReq(payRequest);
                            } catch (Exception e) {
                            }
                        }
                        // Runs after all three outcomes, so the app exits through ExitApplication
                        // even when no request was sent.
                        ExitApplication.getInstance().exit();
                        activity.finish();
                    }
                } else if (PayConstants.signedOrderGateway.equals(activity.payParams.getGatewayId())) {
                    if (!CommUtils.verifySignature(status + activity.payParams.getGatewayId()
                            + activity.payParams.getPayInfoText(), sign)) {
                        activity.showMessage("数据非法");
                    } else {
                        PayInfo payInfo = activity.payParams.getPayInfo();
                        // Builds the signed order string, e.g. orderInfo "a=1" and rsaSign "S"
                        // give a=1&sign="S"&sign_type="RSA".
                        String orderString = payInfo.getOrderInfo() + "&sign=\"" + payInfo.getRsaSign()
                                + "\"&sign_type=\"RSA\"";
                        SignedOrderPayTask payTask = new SignedOrderPayTask(activity, orderString);
                        // Runs on a plain new thread rather than the executor used for
                        // OrderLoadTask.
                        new Thread(payTask).start();
                    }
                } else {
                    activity.showMessage("无对应的支付类型");
                }
            } else {
                activity.showMessage("业务配置有误，请联系业务人员");
            }
        }
    }

    /**
     * 把商家请求中的订单参数拼成 JSON 文本
     */
    static String buildOrderJson(WelsaliaChannelActivity activity) {
        // Keys are written bare and values in double quotes, e.g.
        // {merchant_code:"M",...,product_name:"P"}. extend_param is added only when it is
        // non-empty; equals("") would throw if getExtendParam returned null.
        StringBuilder builder = new StringBuilder();
        if (!activity.payData.getExtendParam().equals("")) {
            builder.append("{").append("merchant_code:\"").append(activity.payData.getMerchantCode()).append("\",")
                    .append("interface_version:\"").append(activity.payData.getInterfaceVersion()).append("\",")
                    .append("sign_type:\"").append(activity.payData.getSignType()).append("\",")
                    .append("sign:\"").append(activity.payData.getSign()).append("\",")
                    .append("order_no:\"").append(activity.payData.getOrderNo()).append("\",")
                    .append("order_amount:\"").append(activity.payData.getOrderAmount()).append("\",")
                    .append("product_name:\"").append(activity.payData.getProductName()).append("\",")
                    .append("extend_param:\"").append(activity.payData.getExtendParam()).append("\"").append("}");
        } else {
            builder.append("{").append("merchant_code:\"").append(activity.payData.getMerchantCode()).append("\",")
                    .append("interface_version:\"").append(activity.payData.getInterfaceVersion()).append("\",")
                    .append("sign_type:\"").append(activity.payData.getSignType()).append("\",")
                    .append("sign:\"").append(activity.payData.getSign()).append("\",")
                    .append("order_no:\"").append(activity.payData.getOrderNo()).append("\",")
                    .append("order_amount:\"").append(activity.payData.getOrderAmount()).append("\",")
                    .append("product_name:\"").append(activity.payData.getProductName()).append("\"")
                    .append("}");
        }
        return builder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A channel that returns without data sends no result at all.
        if (data == null) {
            return;
        }
        if (data == null) {
            return;
        }
        Bundle bundle;
        bundle = data.getExtras();
        // A missing "pay_result" extra would make the equalsIgnoreCase calls below throw. A value
        // other than the three handled strings sends nothing.
        String result = bundle.getString("pay_result");
        if (result.equalsIgnoreCase("success")) {
            sendResult("SUCCESS", activityName);
        } else if (result.equalsIgnoreCase("fail")) {
            sendResult("FAILED", activityName);
        } else if (result.equalsIgnoreCase("cancel")) {
            sendResult("UNPAY", activityName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole loading screen is built in code, so it needs no layout resource from the host
        // app.
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        {
            // 背景
            getResources();
            // The background comes from DrawableLoader using WelsaliaBaseActivity.class and the
            // UiResources bg entry.
            Drawable background = DrawableLoader.loadDrawable(WelsaliaBaseActivity.class, UiResources.DrawableResources.bg);
            rootLayout.setBackgroundDrawable(background);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout contentLayout = new LinearLayout(this);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentLayout);

        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ProgressBar progressBar = new ProgressBar(this);
        progressParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressParams);
        contentLayout.addView(progressBar);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView loadingText = new TextView(this);
        textParams.gravity = Gravity.CENTER;
        // LayoutParams margins are raw pixels, so this gap does not scale with screen density.
        textParams.topMargin = 8;
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setLayoutParams(textParams);
        loadingText.setTextColor(Color.parseColor("#999999"));
        // setTextSize with a bare float uses scaled-pixel units.
        loadingText.setTextSize(22.0F);
        loadingText.setText(UiResources.StringResources.loadingText);
        contentLayout.addView(loadingText);

        this.setContentView(rootLayout);

        hostContext = this;
        // Registering here lets ExitApplication.exit() in the payment branch close this activity
        // too.
        ExitApplication.getInstance().addActivity(this);

        Intent intent = getIntent();
        if (intent != null) {
            xmlRequest = intent.getStringExtra("xml");
            activityName = intent.getStringExtra("ActivityName");
        }
        // Without the "xml" extra nothing is parsed and no network work starts.
        if (xmlRequest == null) {
            showMessage("商家请求报文不能为空");
            return;
        }
        // getBytes() uses the platform default charset, which on Android is UTF-8.
        InputStream inputStream = new ByteArrayInputStream(xmlRequest.getBytes());
        try {
            payData = XmlResponseParser.parsePayRequest(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("商家请求报文格式有误");
            return;
        }
        // On failure the validator leaves its code in the static lastError, which is mapped to a
        // message through errorMessages.
        if (!OrderParamValidator.validateRequest(payData)) {
            // 检查参数有效性
            showMessage(PayConstants.errorMessages.get(OrderParamValidator.lastError));
        } else {
            // getActiveNetworkInfo returns null when no network is active, so both null and
            // disconnected stop the load.
            NetworkInfo info = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();

            if (info == null || !info.isConnected()) {
                showMessage("无法连接网络,请检查网络配置");
            } else {
                // Each onCreate creates its own single-thread executor; OrderLoadTask gets this
                // activity to report back through.
                Executor executor = Executors.newSingleThreadExecutor();
                executor.execute(new OrderLoadTask(this));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the dialog here keeps it from outliving the destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * 提示框点确定后关闭支付页
     */
    @Override
    void onDialogConfirm() {
        // Closing on confirm means every error message path ends this payment page.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


}
