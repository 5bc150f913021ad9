/*
 * Wallet screen. It shows the balance and links to withdrawal, the bank card, vouchers, the fee
 * list and, from the toolbar menu, withdrawal records. loadBalance runs on every onResume and
 * onRetry. On success it stores the result in balanceInfo and animates the number. On failure it
 * sets load state 2 and shows the message. The withdrawal and bank-card clicks depend on
 * balanceInfo's bind status, so they cannot proceed until a load has succeeded. onNewIntent can
 * update that status from an extra between loads.
 */
package com.welsalia.trip.act.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.api.WalletApi;
import com.talnetor.androidutils.resp.BalanceInfo;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.NumAnim;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;

/**
 * 我的钱包界面
 */

public class BalanceActivity extends BaseActivity implements View.OnClickListener {

    // 余额
    private TextView balanceTextView;
    // 币种
    private TextView currencyTextView;
    // 提现
    private LinearLayout withdrawalLayout;
    //银行卡
    private LinearLayout cardLayout;
    // 券包
    private LinearLayout voucherLayout;
    // 费率
    private LinearLayout feeLayout;
    //成员变量 用于保存 获取我的余额时 获取的bankCardBindStatus和mobileNo
    private BalanceInfo balanceInfo;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BalanceActivity.class));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_balance);
        // Load state 1 is set before any fetch. loadBalance later sets 3 on success or 2 on
        // failure.
        setLoadState(1);
        setTitleResWithMenu(R.string.balance, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_detailed:
                        // Records open only when the network is available. Otherwise load state 2
                        // is set and the screen stays put.
                        if (Utils.isNetworkAvailable(activity)) {
                            WithdrawCashRecordsActivity.start(activity);
                        } else {
                            setLoadState(2);
                        }
                        break;
                }
                return true;
            }
        });
        balanceTextView = findView(R.id.tv_money);
        currencyTextView = findView(R.id.tv_currency);
        withdrawalLayout = findView(R.id.layout_withdrawal);
        cardLayout = findView(R.id.layout_card);
        voucherLayout = findView(R.id.layout_voucher);
        feeLayout = findView(R.id.fee);

    }

    @Override
    public void initData() {
        voucherLayout.setOnClickListener(this);
        withdrawalLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        feeLayout.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Android calls onResume after onNewIntent, so loadBalance runs again right after this.
        // The updated status is what clicks see until that reload succeeds and replaces
        // balanceInfo.
        super.onNewIntent(intent);
        //获取绑定银行卡的状态
        String bindStatus = intent.getStringExtra("bindStatus");
        // A missing or empty extra leaves the status unchanged. With no balance loaded yet, there
        // is nowhere to store it.
        if (!TextUtils.isEmpty(bindStatus)) {
            if (balanceInfo != null) {
                balanceInfo.setBankCardBindStatus(bindStatus);
            }

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means the balance and bind status are fetched again after
        // returning from any screen opened here.
        loadBalance();
    }

    @Override
    protected void onRetry() {
        loadBalance();
    }

    /**
     * 加载余额
     */
    private void loadBalance() {
        WalletApi.getInstance().getBalance(activity, new APIListener() {
            @Override
            public void onComplete(Object o) {
                BalanceInfo info = (BalanceInfo) o;
                showBalance(info);
            }

            @Override
            public void onStart() {

            }

            // A helper on the anonymous listener, not an override. It is reached only from
            // onComplete.
            public void showBalance(BalanceInfo info) {
                setLoadState(3);
                balanceInfo = info;
                //调用动画显示余额
                NumAnim.startAnim(balanceTextView, Double.valueOf(info.getBalance()));
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onFail(String msg, String code) {
                setLoadState(2);
                TipsUtils.showShortSnackbar(voucherLayout, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提现
            case R.id.layout_withdrawal:
                if (Utils.isNetworkAvailable(activity)) {
                    //先判断是否已绑定银行卡
                    if (balanceInfo != null && !TextUtils.isEmpty(balanceInfo.getBankCardBindStatus())
                            && "1".equals(balanceInfo.getBankCardBindStatus())) {
                        //提现
                        WithdrawalActivity.start(activity);
                    } else {
                        TipsUtils.showShortSnackbar(v, getResources().getString(R.string.first_bind_card));
                    }
                } else {
                    TipsUtils.showShortSnackbar(voucherLayout, getString(R.string.not_network));
                }
                break;
            //银行卡
            case R.id.layout_card:
                if (Utils.isNetworkAvailable(activity)) {
                    // BankCardActivity finishes when it gets no bind status, so the status is
                    // checked here first. If no balance has loaded yet, the tap does nothing.
                    if (balanceInfo != null && !TextUtils.isEmpty(balanceInfo.getBankCardBindStatus())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("bindStatus", balanceInfo.getBankCardBindStatus());
                        bundle.putString("bindMobileNo", balanceInfo.getBindMobileNo());
                        BankCardActivity.launch(activity, bundle);
                    }

                } else {
                    TipsUtils.showShortSnackbar(voucherLayout, getString(R.string.not_network));
                }
                break;
            //券包
            case R.id.layout_voucher:
                if (Utils.isNetworkAvailable(activity)) {
                    VoucherActivity.start(activity);
                } else {
                    TipsUtils.showShortSnackbar(voucherLayout, getString(R.string.not_network));
                }
                break;
            //手续费率
            case R.id.fee:
                // The fee list opens without a network check, unlike the other rows.
                startActivity(new Intent(activity, FeeListActivity.class));
                break;
        }
    }

    /**
     * The menu inflated here holds action_detailed, which the listener given to
     * setTitleResWithMenu handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_balance, menu);
        return true;
    }

}
