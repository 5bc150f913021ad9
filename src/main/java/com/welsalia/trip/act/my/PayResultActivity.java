/*
 * Runs after a payment: it reads reserveId from the intent, passes it to ReserveApi.synPayResult
 * during initData, and offers a button that opens OrderInfoActivity for that reservation before
 * closing this screen. The sync's reply and failure callbacks do nothing, so the page looks the
 * same whatever the server answers.
 */
package com.welsalia.trip.act.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.order.OrderInfoActivity;
import com.talnetor.androidutils.api.ReserveApi;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.utils.APIListener;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 描述：支付结果页面
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {
    private RoundedImageView statusImage;
    private TextView statusText;
    private ImageView statusIcon;
    private Button orderButton;
    private Context context;
    private String reserveId;

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_result);
        context = this;
        // Null when the extra is absent; it is then passed unchanged to both the sync call and the
        // order screen.
        reserveId = getIntent().getStringExtra("reserveId");
        statusIcon = findView(R.id.iv_pay_state);
        statusText = findView(R.id.tv_pay_state);
        statusImage = findView(R.id.siv_paystatus_icon);
        orderButton = findView(R.id.btn_order);
    }

    @Override
    public void initData() {
        orderButton.setOnClickListener(this);
        // The success title is set before and regardless of the sync result.
        setToolbarTitle(getString(R.string.my_pay_sucess));
        ReserveApi.getInstance().synPayResult(activity, reserveId, new APIListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(Object obj) {
                BaseResp resp = (BaseResp) obj;
                handleResult(resp);
            }

            private void handleResult(BaseResp resp) {

            }

            @Override
            public void onFail(String failMsg, String failed) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_order:
                intent = new Intent(activity, OrderInfoActivity.class);
                // The id is sent under the key "reserveNo", not the "reserveId" key it was read
                // from.
                intent.putExtra("reserveNo", reserveId);
                startActivity(intent);
                // finish() follows startActivity, so back on the order screen skips this page.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only calls super, so back behaves as Android's default.
        super.onBackPressed();
    }
}
