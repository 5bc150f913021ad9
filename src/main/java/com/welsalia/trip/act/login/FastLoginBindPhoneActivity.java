/*
 * Completes a platform login whose account has no phone number yet. The platform profile arrives
 * as intent extras. The user picks a country, enters a phone number, requests an SMS code through
 * SmsOperationUtils and types the code in; a text watcher enables Next once both fields hold text.
 * Pressing Next downloads the platform avatar to a local file and then calls bindPlatformAccount,
 * which maps the platform name to a type code and registers the account with the server. On
 * success it deletes the temporary avatar, logs the user in and goes home. On start the screen
 * also asks for the phone state permission so it can prefill the device's number.
 */
package com.welsalia.trip.act.login;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseChatActivity;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.act.my.SelectProvinceAndCityActivity;
import com.welsalia.trip.common.utils.SmsCallback;
import com.welsalia.trip.common.utils.SmsOperationUtils;
import com.talnetor.androidutils.api.UpdateApi;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.resp.LoginRespInfo;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.SmsType;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Binds a third-party platform account to a phone number and logs in.
 */
public class FastLoginBindPhoneActivity extends BaseChatActivity implements View.OnClickListener {
    private RoundedImageView avatarView;
    private TextView countryView;
    private TextView areaCodeView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button verifyButton;
    private Button nextButton;

    // Platform account data passed in by the login screens
    private String userId;
    private String userName;
    private String userIcon;
    private String platformName;
    private String loginToken;
    private String gender;

    /**
     * These three fields are filled in onClick and read later by bindPlatformAccount, which runs
     * from the avatar download callback.
     */
    private String phoneNumber;
    private String areaCode;
    private String verifyCode;

    private final int permissionRequestCode = 291;

    @Override
    public void initView() {
        setContentView(R.layout.activity_fast_login_bindphone);
        avatarView = findView(R.id.bound_user_icon);
        countryView = findView(R.id.tv_country);
        areaCodeView = findView(R.id.tv_areaCode);
        phoneEdit = findView(R.id.et_number);
        codeEdit = findView(R.id.et_verificationCode);
        verifyButton = findView(R.id.btn_verify);
        nextButton = findView(R.id.btn_next);

        // Called after the views are found, because the granted branch writes into phoneEdit.
        requestPhonePermission();
    }

    @Override
    protected void initData() {
        setTitleRes(R.string.login_register_binding_number);

        Intent intent = getIntent();
        userId = intent.getStringExtra("userID");
        userName = intent.getStringExtra("userName");
        userIcon = intent.getStringExtra("userIcon");
        platformName = intent.getStringExtra("platformNname");
        loginToken = intent.getStringExtra("loginToken");
        gender = intent.getStringExtra("sex");

        // Default country and area code follow the current language
        if (getCurrentLocale().getLanguage().equals("zh")) {
            countryView.setText(R.string.language_china);
            areaCodeView.setText("+86");
        } else {
            countryView.setText("United States");
            areaCodeView.setText("+1");
        }

        countryView.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        codeEdit.addTextChangedListener(codeWatcher);

        // SmsOperationUtils receives the verify button and the phone field. Its callback moves
        // focus to the code field after a code is requested, or shows the server message when the
        // request fails.
        smsUtils = new SmsOperationUtils(verifyButton, phoneEdit, new SmsCallback() {
            @Override
            public void onGetSmsResponse() {
                codeEdit.requestFocus();
            }

            @Override
            public void onGetSmsResponseDefault(String message, String code) {
                TipsUtils.showShortSnackbar(nextButton, message);
            }
        });

        // Loads through the application context rather than this activity, with a placeholder
        // shown while the platform avatar loads.
        Glide.with(TalneTorApplication.getAppContext()).load(userIcon).placeholder(R.drawable.placeholder_square).into(avatarView);
    }

    /**
     * Fills in the device's phone number once the phone state permission is granted.
     */
    @AfterPermissionGranted(permissionRequestCode)
    public void requestPhonePermission() {
        String permissions[] = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            // getTel is called for its side effect, and the number is then read back from
            // PrefUtils instead of from a return value.
            Utils.getTel(activity);
            phoneEdit.setText(PrefUtils.getMachineNumber());
        } else {
            // Without the permission, the library shows the rationale and asks; once the user
            // grants it, the annotation reruns this method through the first branch.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_contacts), this.permissionRequestCode, permissions);
        }
    }

    @Override
    public void onClick(View v) {
        // The phone number and area code are re-read on every click, so registration uses the
        // values current when Next was pressed.
        phoneNumber = phoneEdit.getText().toString().trim();
        areaCode = areaCodeView.getText().toString();
        switch (v.getId()) {
            case R.id.tv_country:
                // onActivityResult accepts any RESULT_OK reply, and this picker is the only screen
                // this activity starts for a result.
                startActivityForResult(new Intent(activity, SelectProvinceAndCityActivity.class).putExtra("type", "country"), 0);
                break;
            case R.id.btn_verify:
                // An empty number stops here with a snackbar, and no SMS request is made.
                if (TextUtils.isEmpty(phoneNumber)) {
                    TipsUtils.showShortSnackbar(nextButton, getResources().getString(R.string.login_register_phone_notnull));
                    return;
                }
                smsUtils.getSmsVerify(activity, phoneNumber, areaCode, getCurrentLocale().getLanguage(), SmsType.SMS_TYPE_FAST_LOGIN);
                break;
            case R.id.btn_next:
                // The code is stored in a field because registration runs later, from the download
                // callback.
                verifyCode = codeEdit.getText().toString().trim();

                // Download the platform avatar first, then register with the local file
                UpdateApi.getInstance().downloadUpdate(userIcon, FastLoginBindPhoneActivity.class, new FileCallback(Utils.getImagePath(activity), System.currentTimeMillis() + ".png") {

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // Passes the saved file's absolute path on to registration.
                        onAvatarDownloaded(file, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        // The indicator appears before the download and stays up through
                        // registration, whose listener's onStop hides it.
                        showLoading(true, false);
                    }

                    public void onAvatarDownloaded(File file, Call call, Response response) {
                        bindPlatformAccount(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // No avatar to be had: register without one
                        bindPlatformAccount("");
                    }

                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The country picker's choice, as on the code login screen: "0086" shows as "+86".
        if (resultCode == RESULT_OK) {
            countryView.setText(data.getStringExtra("countryName"));
            // Runs only for RESULT_OK, so a cancelled picker keeps the current country. Leading
            // zeros are stripped before the plus sign, so "001" becomes "+1".
            areaCodeView.setText("+" + data.getStringExtra("phoneCode").replaceFirst("^0*", ""));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers the platform account with the entered phone number and logs in.
     *
     * @param avatarPath local path of the downloaded avatar
     */
    private void bindPlatformAccount(final String avatarPath) {
        // gender is lowercased in place, and a null or empty value passes through unchanged.
        if (!TextUtils.isEmpty(gender)) {
            gender = gender.toLowerCase();
        }
        // Platform type: QQ 0, Wechat 1, Facebook 2, Twitter 3, LinkedIn 4
        String type = "";
        // A platform name that matches none of these branches leaves the type as the empty string.
        if (QQ.NAME.equals(platformName)) {
            type = "0";
        } else if (Wechat.NAME.equals(platformName)) {
            type = "1";
        } else if (Facebook.NAME.equals(platformName)) {
            type = "2";
        } else if (Twitter.NAME.equals(platformName)) {
            type = "3";
        } else if (LinkedIn.NAME.equals(platformName)) {
            type = "4";
        }

        // avatarPath is the empty string when the avatar download failed.
        UserApi.getInstance().thirdAccountRegister(activity, loginToken, userId, type, userName, gender, areaCode, phoneNumber,
                verifyCode, "zh", avatarPath, new APIListener() {
                    @Override
                    public void onComplete(Object o) {
                        onLoginSuccess((LoginRespInfo) o);
                    }

                    @Override
                    public void onStart() {

                    }

                    public void onLoginSuccess(LoginRespInfo loginRespInfo) {
                        // The downloaded avatar is no longer needed
                        File avatar = new File(avatarPath);
                        if (avatar.isFile() && avatar.exists()) {
                            avatar.delete();
                        }
                        // Qualified with the outer class so the call reaches the activity's
                        // inherited method and not this listener's own method of the same name.
                        FastLoginBindPhoneActivity.this.onLoginSuccess(loginRespInfo);

                        gotoHome();
                        finish();
                    }

                    @Override
                    public void onStop() {
                        showLoading(false, false);
                    }

                    @Override
                    public void onFail(String message, String code) {
                        // The user stays on this screen with the server message and can correct
                        // the number or the code.
                        TipsUtils.showShortSnackbar(nextButton, message);
                    }
                }
        );

    }

    /**
     * Assigned in initData and used by the verify button's click.
     */
    private SmsOperationUtils smsUtils;
    /**
     * Attached only to codeEdit, so the Next button's state is recomputed whenever the code
     * changes, reading the phone field's text at that moment.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Next is enabled only when both phone number and code are filled in
            if (TextUtils.isEmpty(phoneEdit.getText().toString().trim()) || TextUtils.isEmpty(s.toString().trim())) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
