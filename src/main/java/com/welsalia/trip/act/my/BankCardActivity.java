/*
 * Shows the user's bound bank card, or a prompt to add one. The launch extras supply "bindStatus".
 * loadBankCard shows only the add view for status "0". For any other status it fetches the
 * bound-card list and shows the first entry. The add and re-bind views both open
 * BindBankCardActivity with the "bindMobileNo" this screen was launched with. Tapping the card
 * opens BankCardInfoActivity with its bank id. onNewIntent takes a new status and runs
 * loadBankCard again.
 */
package com.welsalia.trip.act.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.api.WalletApi;
import com.talnetor.androidutils.resp.BindingBankListModel;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;

/**
 * 银行卡
 */
public class BankCardActivity extends BaseActivity implements View.OnClickListener {
    //添加银行卡
    private View addCardView;
    //银行卡信息
    private View cardInfoView;
    //银行卡logo
    private ImageView bankIconView;
    //银行卡名称
    private TextView bankNameView;
    //卡类型
    private TextView bankCardTypeView;
    //卡末尾号
    private TextView cardIdView;
    //重新绑定
    private View resetCardView;
    //银行列表数据
    private BindingBankListModel.BankListBean bankInfo;
    //从银行卡界面获取的绑定卡的状态
    private String bindStatus;

    /**
     * The caller's bundle becomes the extras. initView reads "bindStatus" from it, and onClick
     * later reads "bindMobileNo".
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BankCardActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_bank_card);
        Bundle extras = getIntent().getExtras();
        //获取绑定的状态
        bindStatus = extras.getString("bindStatus");
        // With no status, a toast is shown and the activity finishes. finish() only schedules the
        // close, so the view lookups below still run.
        if (TextUtils.isEmpty(bindStatus)) {
            Toast.makeText(TalneTorApplication.getAppContext(), R.string.qbnormal_parameter, Toast.LENGTH_SHORT).show();
            finish();
        }
        addCardView = findView(R.id.ll_add_bank_card);
        cardInfoView = findView(R.id.rl_card_info);

        bankIconView = findView(R.id.iv_bank_icon);
        bankNameView = findView(R.id.tv_bank_name);
        bankCardTypeView = findView(R.id.tv_bank_card_type);
        cardIdView = findView(R.id.tv_card_id);
        resetCardView = findView(R.id.tv_reset_bank_card);
    }

    @Override
    public void initData() {
        super.initData();
        setToolbarTitle(getString(R.string.balance_bank_card));
        // Views are filled before the click listeners are attached. Both listeners are set
        // whichever branch loadBankCard takes.
        loadBankCard();
        addCardView.setOnClickListener(this);
        resetCardView.setOnClickListener(this);

    }

    /**
     * 查询绑定的银行卡
     */
    private void loadBankCard() {
        // Status "0" shows only the add prompt and makes no network call. Any other value asks the
        // server for the bound cards.
        if (bindStatus.equals("0")) {
            cardInfoView.setVisibility(View.GONE);
            resetCardView.setVisibility(View.GONE);
            addCardView.setVisibility(View.VISIBLE);
        } else {
            WalletApi.getInstance().getBindingBankList(activity, new APIListener() {
                @Override
                public void onComplete(Object o) {
                    BindingBankListModel model = (BindingBankListModel) o;
                    handleBankList(model);
                }

                @Override
                public void onStart() {
                    // Shows the loading indicator for the whole request. onStop hides it whether
                    // the request succeeded or failed.
                    showLoading(true, false);
                }

                public void handleBankList(BindingBankListModel model) {
                    showBankCard(model);
                }

                @Override
                public void onStop() {
                    showLoading(false, false);
                }

                @Override
                public void onFail(String msg, String code) {
                    // On failure, the card and add views keep their current visibility, and the
                    // message is anchored to the toolbar.
                    TipsUtils.showShortSnackbar(findView(R.id.toolbar), msg);
                }
            });
        }

    }

    /**
     * 显示绑定的银行卡
     */
    private void showBankCard(BindingBankListModel model) {
        //只显示第一张银行卡
        cardInfoView.setOnClickListener(this);
        // The card row's listener is attached only here, in the same call that sets bankInfo
        // below. The row therefore responds only once a card has been shown.
        cardInfoView.setVisibility(View.VISIBLE);
        addCardView.setVisibility(View.GONE);
        // Only index 0 is read. An empty list throws IndexOutOfBoundsException here.
        bankInfo = model.getBankList().get(0);

        // The logo path from the server is appended to a fixed image host. A square placeholder
        // shows while loading and stays if the load fails.
        Glide.with(TalneTorApplication.getAppContext())
                .load("http://img.trip-portal.example/" + bankInfo.getBankLogoUrl())
                .placeholder(R.drawable.placeholder_square)
                .error(R.drawable.placeholder_square)
                .into(bankIconView);
        bankNameView.setText(bankInfo.getBankName());
        // Bank type "0" shows the savings deposit label. Any other value shows the credit label.
        String cardType = bankInfo.getBankType().equals("0") ? getString(R.string.savings_deposit_card) : getString(R.string.credit);
        bankCardTypeView.setText(cardType);
        // The bankNum format string takes the card number as its argument.
        cardIdView.setText(getString(R.string.bankNum, bankInfo.getBankNum()));
    }

    @Override
    public void onClick(View v) {
        //绑定银行卡
        switch (v.getId()) {
            case R.id.ll_add_bank_card:
            case R.id.tv_reset_bank_card:
                //添加银行卡 跳转到 绑定银行卡界面
                Bundle bundle = new Bundle();
                // The mobile number is forwarded from this activity's own launch extras, not from
                // bankInfo.
                bundle.putString("bindMobileNo", getIntent().getExtras().getString("bindMobileNo"));
                BindBankCardActivity.launch(activity, bundle);
                break;
            case R.id.rl_card_info:
                Bundle bd = new Bundle();
                // bankInfo is set by showBankCard, which also attached this row's listener.
                bd.putString("bankId", bankInfo.getBankId());
                //跳转到银行卡详情界面
                BankCardInfoActivity.launch(activity, bd);
                break;
        }

    }

    //接收绑定成功的信息
    @Override
    protected void onNewIntent(Intent intent) {
        // This instance is reused after binding. loadBankCard calls equals on the new status, so
        // an intent without "bindStatus" would throw a NullPointerException there.
        super.onNewIntent(intent);
        //绑定成功，查询银行卡信息
        bindStatus = intent.getStringExtra("bindStatus");
        loadBankCard();
    }
}
