/*
 * Shows the payment page for one reservation, named by the "reserveNo" intent extra, lets the user
 * pick a payment method and a voucher, then submits the payment and hands the reply off to a
 * payment channel activity. initView binds the views and initData wires the listeners and calls
 * loadPayInfo. loadPayInfo fills the page through showPayPage and keeps the model for the voucher
 * picker. A pay click calls submitOrder, which turns the server reply into an XML request and
 * starts WelsaliaChannelActivity with it. The outcome returns through onNewIntent, which reads the
 * trade status and either opens PayResultActivity or reloads the page. payType and coupon hold the
 * user's choices that submitOrder sends.
 */
package com.welsalia.trip.act.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsalia.plugin.activity.WelsaliaChannelActivity;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.api.ReserveApi;
import com.talnetor.androidutils.resp.ReservePayModel;
import com.talnetor.androidutils.resp.ReservePayPageModel;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.MutilRadioGroup;
import com.talnetor.androidutils.views.SmoothCheckBox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CashierDeskActivity extends BaseActivity implements View.OnClickListener{
    private SmoothCheckBox  wxpayCheck;//微信单选按钮
    private SmoothCheckBox  unionpayCheck;//银联单选按钮
    private SmoothCheckBox alipayCheck;//支付宝单选按钮
    private SmoothCheckBox coinCheck;//代币单选按钮
    private MutilRadioGroup payMethodGroup;//选择支付方式单选组
    private RadioButton wxpayRadio;
    private RelativeLayout wxpayLayout;
    private RelativeLayout unionpayLayout;
    private RelativeLayout alipayLayout;//支付宝支付方式布局
    private RelativeLayout coinLayout;//代币支付方式布局
    private Button payButton;//立即支付按钮
    /**
     * Request code for the voucher picker; onActivityResult only handles results that carry this
     * same value.
     */
    private final int requestCode = 2016;

    private ImageView anchorImage;//主播图像
    private TextView anchorNameText;//主播昵称
    private ImageView sexImage;
    private TextView reserveMoneyText;//预约总金额

    private String reserveNo;//预约编号
    /**
     * Payment code sent with the order; only the radio group listener sets it, so it stays null
     * until a method is picked.
     */
    private String payType;

    private ReservePayPageModel reservePayPageModel;

    private ImageView arrowImage;//时间旁边图标
    private TextView timeText;
    private TextView priceText;
    private TextView voucherText;//代金券
    /**
     * Null means no voucher is applied, and submitOrder then sends a null coupon number.
     */
    private ReservePayPageModel.CashCouponListBean coupon;//选中的代金券

    @Override
    public void initView() {
        setContentView(R.layout.activity_cashier_desk);
        setTitleRes(R.string.cashier);
        setLoadState(1);
        payMethodGroup = findView(R.id.mrg_pay);
        wxpayCheck = findView(R.id.scb_wxpay);
        unionpayCheck = findView(R.id.scb_yinlian);
        alipayCheck = findView(R.id.scb_alipay);
        coinCheck = findView(R.id.scb_talnetor);
        wxpayRadio = findView(R.id.rb_wxpay);
        wxpayLayout = findView(R.id.rl_wxpay);
        unionpayLayout = findView(R.id.rl_yinlian);
        alipayLayout = findView(R.id.rl_alipay);
        coinLayout = findView(R.id.rl_kudoupay);
        payButton = findView(R.id.btn_pay);
        anchorImage = findView(R.id.order_image);
        anchorNameText = findView(R.id.tv_anchor_name);
        reserveMoneyText = findView(R.id.tv_reserve_money);
        arrowImage = findView(R.id.iv_arrow);
        timeText = findView(R.id.tv_time);
        priceText = findView(R.id.tv_price);
        sexImage = findView(R.id.iv_sex);
        voucherText = findView(R.id.tv_voucher);
    }

    @Override
    public void initData() {
        reserveNo = getIntent().getStringExtra("reserveNo");
        // Each SmoothCheckBox is unchecked by hand and the chosen one checked, which keeps the
        // boxes in step with the radio selection. The same branch records payType, using the codes
        // 1, 4 and 5 that showPayPage also uses to reveal the matching layouts.
        payMethodGroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_yinlian:
                        wxpayCheck.setChecked(false);
                        alipayCheck.setChecked(false);
                        coinCheck.setChecked(false);
                        unionpayCheck.setChecked(true);
                        payType = "1";
                        break;
                    case R.id.rb_wxpay:
                        unionpayCheck.setChecked(false);
                        alipayCheck.setChecked(false);
                        coinCheck.setChecked(false);
                        wxpayCheck.setChecked(true);
                        payType = "4";
                        break;
                    case R.id.rb_alipay:
                        wxpayCheck.setChecked(false);
                        unionpayCheck.setChecked(false);
                        coinCheck.setChecked(false);
                        alipayCheck.setChecked(true);
                        payType = "5";
                        break;
                    case R.id.rb_talnetor:
                        wxpayCheck.setChecked(false);
                        unionpayCheck.setChecked(false);
                        alipayCheck.setChecked(false);
                        coinCheck.setChecked(true);
                        payType = "";
                        break;
                }
            }
        });
        payButton.setOnClickListener(this);
        findView(R.id.rl_voucher).setOnClickListener(this);
        // reserveNo must already be read above, because loadPayInfo sends it with the request.
        loadPayInfo();
    }

    @Override
    protected void onRetry() {
        // Retrying repeats the same page request with the same reserveNo.
        loadPayInfo();
    }

    private void loadPayInfo(){
        // Success stores and shows the model and sets load state 3; failure shows the server's
        // description and sets load state 2.
        ReserveApi.getInstance().getReservePayPage(activity, reserveNo, new APIListener<ReservePayPageModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onComplete(ReservePayPageModel result) {
                handlePayPage(result);
            }

            private void handlePayPage(ReservePayPageModel model){
                // Kept in a field because the voucher row later reads the coupon list from it.
                reservePayPageModel = model;
                showPayPage(model);
                setLoadState(3);
            }

            @Override
            public void onFail(String desc, String fail) {
                TipsUtils.showShortSnackbar(payButton,desc);
                setLoadState(2);
            }
        });
    }

    private void showPayPage(ReservePayPageModel model) {
        Glide.with(TalneTorApplication.getAppContext())
                .load(Utils.getImageCompress("http://images.example/" + model.getHeadPortrait()))
                .dontAnimate()
                .placeholder(R.drawable.placeholder)
                .into(anchorImage);
        String chargeType = model.getChargeType();//收费方式
        String[] chargeTypes = chargeType.split("/");
        timeText.setText(model.getStartTime());
        // The charge type is appended directly to the amount, so an amount of 100 with charge type
        // "/h" passes "100/h" as the first format argument.
        priceText.setText(getString(R.string.serverAmount,model.getServerAmount() + chargeType,model.getUnitNumber()));
        anchorNameText.setText(model.getNickname());
        reserveMoneyText.setText(getString(R.string.element,model.getTotleAmount()));
        // Only the exact value "F" picks the pink icon; any other value, null included, gets the
        // blue one.
        sexImage.setImageResource("F".equals(model.getSex()) ? R.drawable.fw_woman_pink : R.drawable.fw_man_blue);

        // Layouts are only ever made visible, never hidden, so one revealed on an earlier load
        // stays shown after a reload. Classes 2, 3 and unknown codes reveal nothing.
        for (String payClass : model.getPayClasses()) {
            if ("1".equals(payClass))
                unionpayLayout.setVisibility(View.VISIBLE);
            else if ("2".equals(payClass)) {

            } else if ("3".equals(payClass)) {

            } else if ("4".equals(payClass))
                wxpayLayout.setVisibility(View.VISIBLE);
            else if ("5".equals(payClass))
                alipayLayout.setVisibility(View.VISIBLE);
        }
        // The button shows the actual amount, while reserveMoneyText shows the total amount.
        payButton.setText(getResources().getString(R.string.order_pay_money,model.getActualAmount()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // isEmpty covers both null (nothing picked yet) and the empty string, so both show
                // the tip instead of submitting.
                if(TextUtils.isEmpty(payType)){
                    TipsUtils.showShortSnackbar(payButton,getString(R.string.not_select_payment_method));
                }else
                submitOrder();
                break;
            case R.id.rl_voucher:
                Intent intent = new Intent(activity, SelectionVouchersActivity.class);
                // Sends the coupon list from the most recently loaded page model.
                intent.putParcelableArrayListExtra("voucherList", reservePayPageModel.getCashCouponList());
                startActivityForResult(intent, requestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick keeps the current coupon. RESULT_OK takes the "coupon" extra, which may
        // be null and then means no voucher. Any other non-canceled code clears the selection.
        if (requestCode == this.requestCode && resultCode != RESULT_CANCELED) {
            coupon = resultCode == RESULT_OK ? (ReservePayPageModel.CashCouponListBean) data.getParcelableExtra("coupon") : null;
            voucherText.setText(coupon == null ? getString(R.string.sb_not_use_voucher) : getString(R.string.element, coupon.getCouponMoney()));
        }
    }

    private void submitOrder(){
        // onStart and onStop show and hide the loading view around the request; failures only show
        // the server's description.
        ReserveApi.getInstance().getReservePay(activity, reserveNo, coupon == null ? null : coupon.getCouponNo(), payType, new APIListener<ReservePayModel>() {
            @Override
            public void onStart() {
                showLoading(true,true);
            }

            @Override
            public void onStop() {
                showLoading(false,true);
            }

            @Override
            public void onComplete(ReservePayModel result) {
                handlePayModel(result);
            }

            private void handlePayModel(ReservePayModel model){
                StringBuilder xmlSB = new StringBuilder();
                // Only the sign is URL-encoded. Product name and description are HTML-escaped, and
                // every other value is appended as returned.
                String signText = urlEncode(model.getSign());

                // String.valueOf turns a null name or description into the text "null"; the empty
                // elements are always sent with no content.
                xmlSB.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                        .append("<dinpay><request>")
                        .append("<merchant_code>").append(model.getMerchantNo()).append("</merchant_code>")
                        .append("<notify_url>").append(model.getNotifyUrl()).append("</notify_url>")
                        .append("<interface_version>").append(model.getInterfaceVersion()).append("</interface_version>")
                        .append("<sign_type>").append(model.getSignType()).append("</sign_type>")
                        .append("<sign>").append(signText).append("</sign>")
                        .append("<trade>")
                        .append("<order_no>").append(model.getOrderNo()).append("</order_no>")
                        .append("<order_time>").append(model.getOrderTime()).append("</order_time>")
                        .append("<order_amount>").append(model.getOrderMoney()).append("</order_amount>")
                        .append("<product_name>").append(TextUtils.htmlEncode(String.valueOf(model.getProductName()))).append("</product_name>")
                        .append("<redo_flag>").append(model.getRedoFlag()).append("</redo_flag>")
                        .append("<product_code>").append("").append("</product_code>")
                        .append("<product_num>").append("").append("</product_num>")
                        .append("<extra_return_param>").append("").append("</extra_return_param>")
                        .append("<orders_info>").append("").append("</orders_info>")
                        .append("<extend_param>").append("").append("</extend_param>")
                        .append("<product_desc>").append(TextUtils.htmlEncode(String.valueOf(model.getProductDesc()))).append("</product_desc>")
                        .append("<pay_type>").append(model.getPayType()).append("</pay_type>")
                        .append("</trade>")
                        .append("</request></dinpay>");
                Intent intent = new Intent(activity, WelsaliaChannelActivity.class);//跳转到信e付
                intent.putExtra("xml",xmlSB.toString());
                // Passes this class's full name under "ActivityName"; the payment reply is read
                // back in onNewIntent from an "xml" extra.
                intent.putExtra("ActivityName", "com.welsalia.trip.act.my.CashierDeskActivity");
                startActivity(intent);
            }

            @Override
            public void onFail(String desc, String fail) {
                TipsUtils.showShortSnackbar(payButton,desc);

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the original launch intent and miss the
        // new "xml" extra.
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        String xmlString;
        if (bundle != null)
            if (bundle.containsKey("xml")) {
                xmlString = bundle.getString("xml");
                try {
                    // Takes the text between the two tags, so
                    // "<trade_status>SUCCESS</trade_status>" yields "SUCCESS". If a tag is
                    // missing, indexOf gives -1, substring throws, and the catch only logs it.
                    int status = xmlString.indexOf("<trade_status>");
                    int status_start = xmlString.indexOf("</trade_status>");
                    String str = xmlString.substring(status + "<trade_status>".length(), status_start);
                    if ("SUCCESS".equals(str)){
                        Intent payResultIntent = new Intent(activity, PayResultActivity.class);
                        // The reservation number is forwarded under the key "reserveId".
                        payResultIntent.putExtra("reserveId",reserveNo);
                        startActivity(payResultIntent);
                    }else if("UNPAY".equals(str)){
                        TipsUtils.showShortSnackbar(payButton,getString(R.string.no_payment));
                        // Unpaid and failed outcomes both reload the page so the user can choose
                        // again.
                        loadPayInfo();
                    }else{
                        //支付失败
                        TipsUtils.showShortSnackbar(payButton,getString(R.string.payment_failure));
                        loadPayInfo();
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
    }

    /**
     * URL-encodes as UTF-8, so "a+b=" becomes "a%2Bb%3D". Only if UTF-8 is reported unsupported
     * does the fallback escape plus signs alone.
     */
    public String urlEncode(String input){
        try {
            input=new String(URLEncoder.encode(input, "utf-8").getBytes());
        } catch (UnsupportedEncodingException e) {
            input=input.replaceAll("\\+", "%2B");
            e.printStackTrace();
        }

        return input;
    }
}
