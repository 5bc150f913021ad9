/*
 * Shows the details of one bound bank card. initView reads "bankId" from the extras. initData
 * requests that card's details, with a loading indicator between onStart and onStop.
 * showCardDetail then chooses between the SWIFT row and the province and city rows, and fills in
 * the bank name, formatted card number and holder name. A failed request only shows the message.
 */
package com.welsalia.trip.act.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.api.WalletApi;
import com.talnetor.androidutils.resp.BankCardDetailModel;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;

public class BankCardInfoActivity extends BaseActivity {
    //国内或者国外
    private TextView frontierView;
    //银行卡省份
    private TextView provinceView;
    //银行卡所属城市
    private TextView cityView;
    //银行卡名
    private TextView bankCardNameView;
    //银行卡号
    private TextView bankAccountNoView;
    //持卡人姓名
    private TextView bankAccountNameView;
    //省
    private RelativeLayout provinceLayout;
    //市
    private RelativeLayout cityLayout;
    //swift代码
    private RelativeLayout swiftLayout;
    //swift代码
    private TextView swiftView;
    //银行卡id
    private String bankId;

    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BankCardInfoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_bank_card_info);
        // Expects the extras bundle that launch attaches. Without it, getExtras() returns null and
        // this line throws.
        bankId = getIntent().getExtras().getString("bankId");
        frontierView = findView(R.id.tv_frontier);
        provinceView = findView(R.id.tv_province);
        cityView = findView(R.id.tv_city);
        bankCardNameView = findView(R.id.tv_bankCardName);
        bankAccountNoView = findView(R.id.tv_bankAccountNo);
        bankAccountNameView = findView(R.id.tv_bankAccountName);
        swiftView = findView(R.id.tv_swift);
        provinceLayout = findView(R.id.rl_province);
        cityLayout = findView(R.id.rl_city);
        swiftLayout = findView(R.id.rl_swift);
    }

    @Override
    public void initData() {
        setTitleRes(R.string.balance_bank_card);
        WalletApi.getInstance().getBankCardDetail(activity, bankId, new APIListener() {
            @Override
            public void onComplete(Object o) {
                BankCardDetailModel model = (BankCardDetailModel) o;
                handleCardDetail(model);

            }

            @Override
            public void onStart() {
                showLoading(true, false);

            }

            // A helper on the anonymous listener, not an override. It passes the model to
            // showCardDetail.
            public void handleCardDetail(BankCardDetailModel model) {
                showCardDetail(model);
            }


            @Override
            public void onStop() {
                showLoading(false, false);

            }

            @Override
            public void onFail(String msg, String code) {
                TipsUtils.showShortSnackbar(frontierView, msg);
            }
        });
    }
    private void showCardDetail(BankCardDetailModel model){
        // Only the exact value "0" takes this branch. Any other value takes the province and city
        // branch.
        if (model.getIsForeign().equals("0")) {//境外卡
            provinceLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
            swiftLayout.setVisibility(View.VISIBLE);
            swiftView.setText(model.getSwiftCode());
            frontierView.setText(getString(R.string.abroad));
        } else {
            // Province and city are made visible first, then each is hidden on its own if its name
            // is empty. For example, a province with no city leaves only the province row.
            swiftLayout.setVisibility(View.GONE);
            provinceLayout.setVisibility(View.VISIBLE);
            cityLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(model.getProvinceName())) {
                provinceLayout.setVisibility(View.GONE);
            } else {
                provinceView.setText(model.getProvinceName());
            }
            if (TextUtils.isEmpty(model.getCityName())) {
                cityLayout.setVisibility(View.GONE);
            } else {
                cityView.setText(model.getCityName());
            }
            frontierView.setText(getString(R.string.churchyard));
        }
        // These three fields are filled in both branches.
        bankCardNameView.setText(model.getBankName());
        bankAccountNoView.setText(getString(R.string.bankNum, model.getBankCardNo()));
        bankAccountNameView.setText(model.getRealName());
    }
}
