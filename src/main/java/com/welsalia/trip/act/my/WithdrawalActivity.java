/*
 * Lets the user withdraw wallet balance to a bank card after an SMS check. initView binds the
 * views and attaches the amount watcher. initData uses those views, so initView must run first; it
 * sets the decimal input filter, requests the page data and builds the SMS helper. A successful
 * code request enables commit and moves focus to the code field. Commit checks both fields and
 * sends the transfer, and a successful reply opens the balance screen and closes this one; the
 * input filter and the text watcher together keep the amount to at most two decimal places.
 */
package com.welsalia.trip.act.my;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.common.utils.SmsCallback;
import com.welsalia.trip.common.utils.SmsOperationUtils;
import com.talnetor.androidutils.api.WalletApi;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.WithdrawPageModel;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.SmsType;
import com.talnetor.androidutils.utils.TipsUtils;

public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {

    private ImageView     bankIcon;
    private TextView      bankNameText;
    private EditText      codeInput;
    private EditText      amountInput;
    private Button        sendCodeButton;
    private Button        commitButton;
    private TextView      totalText;
    private TextView      limitText;
    private SmsOperationUtils smsUtils;

    /**
     * Passes no extras; everything the screen shows is fetched from the server in initData.
     */
    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, WithdrawalActivity.class));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_withdrawal);
        bankIcon = findView(R.id.iv_bank_icon);
        bankNameText = findView(R.id.tv_bank_name);
        amountInput = findView(R.id.et_withdrawal_money);
        limitText = findView(R.id.tv_tv_withdrawal_limit);
        codeInput = findView(R.id.et_verify);
        sendCodeButton = findView(R.id.tb_withdrawal_verify_get);
        commitButton = findView(R.id.bt_commit);
        totalText = findView(R.id.tv_withdrawal_much);

        // Puts the cursor after any text the layout preloads into the amount field.
        amountInput.setSelection(amountInput.getText().length());

        amountInput.addTextChangedListener(amountWatcher);
    }

    /**
     * Catches amounts that get past the input filter, such as pasted text. A lone "." empties the
     * field, and more than two decimals are cut to two: in "3.456" the dot is at 1 and 5 - 1 - 1 =
     * 3 digits follow it, so the first 1 + 3 = 4 chars, "3.45", are kept and the cursor goes to
     * the end. The setText call runs this method again, but the shortened text then passes both
     * checks.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (amountInput.getText().toString().trim().equals(".")) {
                amountInput.setText("");
            }
            String text = charSequence.toString();
            if (text.contains(".") && text.length() - 1 - text.toString().indexOf(".") > 2) {
                charSequence = charSequence.toString().subSequence(0,
                        text.toString().indexOf(".") + 3);
                amountInput.setText(charSequence);
                amountInput.setSelection(charSequence.length());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void initData() {
        super.initData();
        setToolbarTitle(getString(R.string.my_withdraw_deposit));
        sendCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Numeric keyboard with a decimal point; the filter below still decides what each edit may
        // insert.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
                //只能输入两位小数
                if (charSequence.equals(".") && spanned.toString().length() == 0) {
                    // A dot typed into an empty field becomes "0.", so the amount never starts
                    // with a bare dot.
                    return "0.";
                }
                // endStr is the dot plus everything after it. Length 3 means two decimals are
                // present, as in "5.20". An insertion after the dot is then refused; the integer
                // part stays editable. Deletions still pass because their replacement text is empty.
                if (spanned.toString().contains(".")) {
                    int index = spanned.toString().indexOf(".");
                    String endStr = spanned.toString().substring(index);
                    if (endStr.length() == 3 && dstart > index)
                        return "";
                }
                // Returning null keeps the edit exactly as typed, per the InputFilter contract.
                return null;
            }
        }});
        // Requests the bank card and balance; the reply is applied by onPageLoaded.
        loadPageData();
        // The helper handles sendCodeButton for the code request; success enables commit and
        // focuses the code field, and failure shows the server message.
        smsUtils = new SmsOperationUtils(sendCodeButton, null, new SmsCallback() {
            @Override
            public void onGetSmsResponse() {
                commitButton.setEnabled(true);
                codeInput.requestFocus();
            }

            @Override
            public void onGetSmsResponseDefault(String msg, String code) {
                TipsUtils.showShortSnackbar(sendCodeButton, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_withdrawal_verify_get:
                // Asks for a withdrawal-type code; the two trailing arguments are passed empty.
                smsUtils.getAuthSmsVerify(activity, SmsType.SMS_TYPE_WITHDRAWAL, "", "");
                break;
            case R.id.bt_commit:
                submitWithdrawal();
                break;
        }
    }

    //加载页面
    private void loadPageData() {
        WalletApi.getInstance().getTransferPage(activity, new APIListener<WithdrawPageModel>() {
            @Override
            public void onStart() {
                // The loading overlay is shown here and hidden in onStop; a failure only shows the
                // message, so bank and limit fields keep their layout text.
                showLoading(true, false);
            }

            @Override
            public void onComplete(WithdrawPageModel data) {
                onPageLoaded(data);
            }

            @Override
            public void onStop() {
                showLoading(false, false);
            }

            @Override
            public void onFail(String msg, String code) {
                TipsUtils.showShortSnackbar(sendCodeButton, msg);
            }
        });
    }

    private void submitWithdrawal() {
        String code = codeInput.getText().toString().trim();
        String amount = amountInput.getText().toString().trim();
        // The amount is checked first, so with both fields empty only the amount message shows.
        if (TextUtils.isEmpty(amount)) {
            TipsUtils.showShortSnackbar(sendCodeButton, getString(R.string.my_money_notnull));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            TipsUtils.showShortSnackbar(sendCodeButton, getString(R.string.verify_code_empty));
            return;
        }
        // Sends the trimmed amount string as typed, for example "12.5", with the code; unlike the
        // page load, no loading overlay is shown.
        WalletApi.getInstance().transfer(activity, amount, code, new APIListener<BaseResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(BaseResp data) {
                onSubmitted(data);
            }

            @Override
            public void onFail(String msg, String code) {
                TipsUtils.showShortSnackbar(sendCodeButton, msg);
            }
        });
    }

    /**
     * 服务器提现响应结果
     */
    private void onSubmitted(BaseResp data) {
        // Opens the balance screen, shows the server's remark, then closes this screen.
        BalanceActivity.start(activity);
        TipsUtils.showShortSnackbar(sendCodeButton, data.getRemark());
        finish();
    }

    private void onPageLoaded(final WithdrawPageModel data) {
        Glide.with(TalneTorApplication.getAppContext()).load(
                "http://static.example/" + data.getBankLogo()).placeholder(R.drawable.placeholder_square).into(bankIcon);
        // The balance_bank_name format receives the bank name and then the card number.
        bankNameText.setText(getString(R.string.balance_bank_name, data.getBankName(), data.getBankCardNo()));
        String symbol = "";
        // Any currency other than "CNY" falls back to "$", so "USD" and "EUR" both show "$". The
        // symbol feeds both the total label and the limit text with the balance.
        if (data.getCurrencyId().equals("CNY")) {
            symbol = "¥";
        } else {
            symbol = "$";
        }
        totalText.setText(getString(R.string.balance_withdrawal_much, symbol));
        limitText.setText(getString(R.string.balance_bank_limit, symbol, data.getBalance()));
    }

}
