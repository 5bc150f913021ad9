/*
 * Collects a mainland bank card and binds it through WalletApi.bindBankCard as a domestic CNY
 * card: the bank from SelectBankActivity, province and city from SelectProvinceAndCityActivity,
 * plus card number, holder name and an SMS code. The pickers are started on the host activity with
 * request codes 37, 38 and 39. onActivityResult stores what they return in bankName, bankId,
 * provinceCode, cityCode and provinceName. submit reads those fields together with the text inputs
 * and checks them in order before sending. The bank pick also decides whether the province and
 * city rows show, which in turn decides whether submit requires them.
 */
package com.welsalia.trip.fragment.bind;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.my.BankCardActivity;
import com.welsalia.trip.act.my.BindBankCardActivity;
import com.welsalia.trip.act.my.SelectBankActivity;
import com.welsalia.trip.act.my.SelectProvinceAndCityActivity;
import com.welsalia.trip.common.utils.SmsCallback;
import com.welsalia.trip.common.utils.SmsOperationUtils;
import com.welsalia.trip.fragment.BaseFragment;
import com.talnetor.androidutils.api.WalletApi;
import com.talnetor.androidutils.resp.BindingBankCardResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.SmsType;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.XEditText;

/**
 * Must be hosted by BindBankCardActivity, because setupViews casts the activity to read the bound
 * mobile number.
 */
public class DomesticBankCardFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout bankNameRow;
    private EditText ownerNameEdit;
    private XEditText cardNumberField;
    private EditText verifyCodeEdit;
    private TextView hintsView;
    private TextView bankNameView;
    private TextView phoneNumberView;
    private TextView provinceView;
    private TextView cityView;
    private Button sendCodeButton;
    private Button submitButton;
    private SmsOperationUtils smsUtils;
    /**
     * Set by the card field's text listener, not read from the field when submit runs.
     */
    private String cardNumber;
    /**
     * bankId is what gets sent to the server; bankName is only shown and used to check that a bank
     * was picked.
     */
    private String bankId;
    private String bankName;
    private String ownerName;
    private RelativeLayout provinceRow;
    private RelativeLayout cityRow;
    /**
     * Kept so that result code 817 can show the province name in the city row.
     */
    private String provinceName;
    /**
     * A non-empty provinceCode is required before the city picker opens, and it is passed to that
     * picker.
     */
    private String provinceCode;
    /**
     * Set to null whenever a new province is picked, so a stale city is never sent with a
     * different province.
     */
    private String cityCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_domestic, container, false);
        bindViews(view);
        setupViews();
        return view;
    }

    private void bindViews(View view) {
        cardNumberField = view.findViewById(R.id.et_cardNumber);
        ownerNameEdit = view.findViewById(R.id.et_name);
        sendCodeButton = view.findViewById(R.id.tb_domestic_verify_get);
        hintsView = view.findViewById(R.id.tv_hints);
        submitButton = view.findViewById(R.id.btn_submit);
        provinceRow = view.findViewById(R.id.rl_select_province);
        cityRow = view.findViewById(R.id.rl_select_city);
        bankNameRow = view.findViewById(R.id.rl_select_card_name);
        verifyCodeEdit = view.findViewById(R.id.et_verify);
        bankNameView = view.findViewById(R.id.tv_select_card_name);
        provinceView = view.findViewById(R.id.tv_select_province);
        cityView = view.findViewById(R.id.tv_select_city);
        phoneNumberView = view.findViewById(R.id.tv_phoneNumber);

        // Shows the number in groups of four, four, four, four and three characters;
        // getNonSeparatorText removes the separators again when the number is read.
        cardNumberField.setPattern(new int[]{4, 4, 4, 4, 3});
        cardNumberField.setOnTextChangeListener(new XEditText.OnTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the separator-free text is kept, updated after every edit. cardNumber stays
                // null until the first edit, and submit treats that as empty.
                cardNumber = cardNumberField.getNonSeparatorText();
            }
        });
    }

    /**
     * Every row and button click is routed to onClick. The fields set in bindViews must already be
     * assigned.
     */
    private void setupViews() {
        sendCodeButton.setOnClickListener(this);
        provinceRow.setOnClickListener(this);
        cityRow.setOnClickListener(this);
        bankNameRow.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The prompt icon is given 15dp square bounds first, because setCompoundDrawables draws
        // with the bounds the drawable already has.
        Drawable drawable = getResources().getDrawable(R.drawable.person_prompt);
        drawable.setBounds(0, 0, Utils.dip2px(activity, 15), Utils.dip2px(activity, 15));
        hintsView.setCompoundDrawables(drawable, null, null, null);

        // A successful SMS send enables submit and moves focus to the code field; a failed one
        // shows the returned message.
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
            case R.id.rl_select_card_name:
                // Started from the host activity with request code 37, which onActivityResult
                // matches to read the chosen bank.
                Intent bankIntent = new Intent(activity, SelectBankActivity.class);
                activity.startActivityForResult(bankIntent, 37);
                break;
            case R.id.rl_select_province:
                Intent provinceIntent = new Intent(activity, SelectProvinceAndCityActivity.class);
                // Asks for the provinces of country code "CN" in the user's saved language.
                // Request code 38 marks the result as a province.
                provinceIntent.putExtra("type", "province");
                provinceIntent.putExtra("countryCode", "CN");
                provinceIntent.putExtra("languageCode", PrefUtils.getLanguage());
                activity.startActivityForResult(provinceIntent, 38);
                break;
            case R.id.rl_select_city:
                // A city can only be picked after a province, because the city picker is given
                // provinceCode. Without one, a snackbar asks for a province first.
                if (TextUtils.isEmpty(provinceCode)) {
                    TipsUtils.showShortSnackbar(submitButton, getString(R.string.select_provinces));
                } else {
                    Intent cityIntent = new Intent(activity, SelectProvinceAndCityActivity.class);
                    cityIntent.putExtra("type", "city");
                    cityIntent.putExtra("provinceCode", provinceCode);
                    cityIntent.putExtra("languageCode", PrefUtils.getLanguage());
                    activity.startActivityForResult(cityIntent, 39);
                }
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tb_domestic_verify_get:
                // The SMS type marks the code as one for binding a card; the last two arguments
                // are empty strings.
                smsUtils.getAuthSmsVerify(activity, SmsType.SMS_TYPE_BIND_BANK_CARD, "", "");
                break;
        }
    }

    /**
     * Checks in a fixed order and stops at the first gap, showing a snackbar instead of a field
     * error. Province and city are required only while their rows are not GONE. For example, after
     * a bank whose areaEnabled is "0" is picked, an empty provinceCode and cityCode pass and the
     * check moves on to the card number.
     */
    private void submit() {
        ownerName = ownerNameEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(bankName)) {
            TipsUtils.showShortSnackbar(submitButton, getString(R.string.bank_name_empty));
        } else if (TextUtils.isEmpty(provinceCode) && provinceRow.getVisibility() != View.GONE) {
            TipsUtils.showShortSnackbar(submitButton, getString(R.string.select_provinces));
        } else if (TextUtils.isEmpty(cityCode) && cityRow.getVisibility() != View.GONE) {
            TipsUtils.showShortSnackbar(submitButton, getString(R.string.select_city));
        } else if (TextUtils.isEmpty(cardNumber)) {
            TipsUtils.showShortSnackbar(submitButton, getString(R.string.bank_code_empty));
        } else if (TextUtils.isEmpty(ownerName)) {
            TipsUtils.showShortSnackbar(submitButton, getString(R.string.owner_name_empty));
        } else if (TextUtils.isEmpty(verifyCode)) {
            TipsUtils.showShortSnackbar(submitButton, getString(R.string.verify_code_empty));
        } else {
            // true marks the card as domestic. The bank is sent as bankId, not bankName, the SWIFT
            // code as an empty string, and the currency as "CNY". provinceCode and cityCode are
            // sent even while their rows are hidden, and are null if they were never picked.
            WalletApi.getInstance().bindBankCard(activity, true, provinceCode, cityCode, bankId, cardNumber,
                    "", ownerName, "CNY", verifyCode, new APIListener<BindingBankCardResp>() {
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
                            TipsUtils.showShortSnackbar(submitButton, message);
                        }
                    });
        }
    }

    /**
     * Dispatches on requestCode only when resultCode is RESULT_OK. Result code 817 is handled
     * separately and is applied whatever request it came from. Any other result leaves all fields
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This local refers to the same object as the field and is used here only to read
        // RESULT_OK.
        BaseActivity activity = this.activity;
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == 37) {
                // The bank name, bank id and areaEnabled flag are all read from the bank picker's
                // result Intent.
                bankName = data.getStringExtra("bankName");
                bankId = data.getStringExtra("bankId");
                // "0" hides the province and city rows, which also drops their checks in
                // submit. Any other value shows them. Codes already picked are kept either
                // way and still sent.
                if (data.getStringExtra("areaEnabled").equals("0")) {
                    provinceRow.setVisibility(View.GONE);
                    cityRow.setVisibility(View.GONE);
                } else {
                    provinceRow.setVisibility(View.VISIBLE);
                    cityRow.setVisibility(View.VISIBLE);
                }
                // Clearing the error removes any earlier error mark on the bank name text.
                bankNameView.setText(bankName);
                bankNameView.setError(null);
            } else if (requestCode == 38) {
                // A new province clears the city picked for the old one, so a city must be picked again.
                provinceName = data.getStringExtra("provinceName");
                provinceCode = data.getStringExtra("provinceCode");
                provinceView.setText(provinceName);
                provinceView.setError(null);
                cityCode = null;
                cityView.setText(null);
            } else if (requestCode == 39) {
                // The city picker returns both a display name and a code; only the code is sent,
                // and the name is only shown.
                String cityName = data.getStringExtra("cityName");
                cityCode = data.getStringExtra("cityCode");
                cityView.setText(cityName);
                cityView.setError(null);
            }
        } else if (resultCode == 817) {
            // A province without cities stands as its own city.
            cityCode = provinceCode;
            cityView.setText(provinceName);
            cityView.setError(null);

        }
    }
}
