/*
 * Collects an overseas bank card's bank name, card number, SWIFT code, holder name and an SMS
 * code, and sends them to WalletApi.bindBankCard as a non-domestic card. onCreateView inflates the
 * layout, binds the views, then wires listeners, the SMS helper and the phone number in that
 * order, because setupViews uses the fields that bindViews fills. Clicks go through onClick: the
 * send-code button asks SmsOperationUtils for a bind-card SMS, and submit checks the fields before
 * calling the API. On success the user is taken to BankCardActivity and the host activity closes.
 */
package com.welsalia.trip.fragment.bind;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.my.BankCardActivity;
import com.welsalia.trip.act.my.BindBankCardActivity;
import com.welsalia.trip.common.utils.SmsCallback;
import com.welsalia.trip.common.utils.SmsOperationUtils;
import com.welsalia.trip.fragment.BaseFragment;
import com.talnetor.androidutils.api.WalletApi;
import com.talnetor.androidutils.resp.BindingBankCardResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.SmsType;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;

/**
 * Must be hosted by BindBankCardActivity, because setupViews casts the activity to read the bound
 * mobile number.
 */
public class AbroadBankCardFragment extends BaseFragment implements View.OnClickListener {
    private Button submitButton;
    private Button sendCodeButton;
    private TextView hintsView;
    private TextView phoneNumberView;
    private TextView currencyView;

    private EditText bankNameEdit;
    private EditText cardNumberEdit;
    private EditText swiftCodeEdit;
    private EditText ownerNameEdit;
    private EditText verifyCodeEdit;

    private SmsOperationUtils smsUtils;
    String currency = "USD";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abroad, container, false);
        bindViews(view);
        setupViews();
        return view;
    }

    /**
     * Looks up every view in the inflated layout. It must run before setupViews, which uses these
     * fields without null checks.
     */
    private void bindViews(View view) {
        hintsView = view.findViewById(R.id.tv_hints);
        bankNameEdit = view.findViewById(R.id.et_card_name);
        cardNumberEdit = view.findViewById(R.id.et_cardNumber);
        swiftCodeEdit = view.findViewById(R.id.et_SWIFT_Code);
        ownerNameEdit = view.findViewById(R.id.et_name);
        verifyCodeEdit = view.findViewById(R.id.et_verify);
        currencyView = view.findViewById(R.id.tv_currency);
        sendCodeButton = view.findViewById(R.id.tb_abroad_verify_get);
        submitButton = view.findViewById(R.id.btn_submit);
        phoneNumberView = view.findViewById(R.id.tv_phoneNumber);
    }

    private void setupViews() {
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The prompt icon is sized to 15dp square and set as the hint text's left drawable;
        // setCompoundDrawables draws with the bounds set here, so they must be set first.
        Drawable drawable = getResources().getDrawable(R.drawable.person_prompt);
        drawable.setBounds(0, 0, Utils.dip2px(activity, 15), Utils.dip2px(activity, 15));
        hintsView.setCompoundDrawables(drawable, null, null, null);

        // The helper drives the send-code button. A successful send enables submit and moves focus
        // to the code field; a failed one shows the returned message in a snackbar.
        smsUtils = new SmsOperationUtils(sendCodeButton, null, new SmsCallback() {
            @Override
            public void onGetSmsResponse() {
                submitButton.setEnabled(true);
                verifyCodeEdit.requestFocus();
            }

            @Override
            public void onGetSmsResponseDefault(String msg, String code) {
                TipsUtils.showShortSnackbar(submitButton, msg);
            }
        });

        phoneNumberView.setText(((BindBankCardActivity) activity).getBindMobileNo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tb_abroad_verify_get:
                // The SMS type marks the code as one for binding a card; the last two arguments
                // are passed as empty strings.
                smsUtils.getAuthSmsVerify(activity, SmsType.SMS_TYPE_BIND_BANK_CARD, "", "");
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, putting an error only
     * on that field. For example, with the bank name filled and the card number blank, only the
     * card number field gets an error and no request is sent. Each value is trimmed, so a field of
     * spaces counts as empty.
     */
    private void submit() {
        String ownerName = ownerNameEdit.getText().toString().trim();
        String cardNumber = cardNumberEdit.getText().toString().trim();
        String swiftCode = swiftCodeEdit.getText().toString().trim();
        String bankName = bankNameEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(bankName)) {
            bankNameEdit.setError(getString(R.string.bank_name_empty));
        } else if (TextUtils.isEmpty(cardNumber)) {
            cardNumberEdit.setError(getString(R.string.bank_code_empty));
        } else if (TextUtils.isEmpty(swiftCode)) {
            swiftCodeEdit.setError(getString(R.string.swift_code_empty));
        } else if (TextUtils.isEmpty(ownerName)) {
            ownerNameEdit.setError(getString(R.string.owner_name_empty));
        } else if (TextUtils.isEmpty(verifyCode)) {
            verifyCodeEdit.setError(getString(R.string.verify_code_empty));
        } else {
            // false marks the card as not domestic. Province and city go as empty strings, the
            // bank is sent by its typed name, and the currency is the literal "USD".
            WalletApi.getInstance().bindBankCard(activity, false, "", "", bankName, cardNumber,
                    swiftCode, ownerName, "USD", verifyCode, new APIListener<BindingBankCardResp>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(BindingBankCardResp bindingBankCardResp) {
                            handleResult(bindingBankCardResp);
                        }

                        private void handleResult(BindingBankCardResp result) {
                            // The response body is not read: reaching onComplete counts as
                            // success, so BankCardActivity opens with bindStatus "1" and the host
                            // activity is finished.
                            Intent intent = new Intent(activity, BankCardActivity.class);
                            intent.putExtra("bindStatus", "1");
                            startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        public void onFail(String message, String code) {
                            // Only the message is shown; the status code is dropped.
                            TipsUtils.showShortSnackbar(submitButton, message);
                        }
                    });
        }
    }
}
