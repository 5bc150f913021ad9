/*
 * Runs both the first step of registration and a full login by phone number and SMS code, choosing
 * the mode from the "TYPE" intent extra. initView finds the views and tries to prefill the phone
 * field with the device number, asking for the phone-state permission when it is missing; initData
 * then sets the title, the mode links and a default country and area code from the locale. onClick
 * copies the phone and area code into accountNo and countryId before dispatching, so the SMS
 * request, the code check and the login all use what is on screen at that moment. In register mode
 * a passed code check leads to RegisterNameAndIconActivity; in login mode the code goes straight
 * to UserApi.login.
 */
package com.welsalia.trip.act.login;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseChatActivity;
import com.welsalia.trip.act.my.SelectProvinceAndCityActivity;
import com.welsalia.trip.common.utils.SmsCallback;
import com.welsalia.trip.common.utils.SmsOperationUtils;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.resp.LoginRespInfo;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.SmsType;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Locale;

/** 注册登录第一个界面， 提供用户输入短信验证码接口， 在点击下一步提交成功后如果是注册则跳入注册的第二个界面，否则登陆进入主页*/
public class RegisterAndLoginVerifyCodeActivity extends BaseChatActivity
        implements View.OnClickListener
{
    /**
     * Values of the "TYPE" extra; the two mode links near the end of onClick restart this activity
     * with the other value.
     */
    public static String TYPE_REGISTER = "REGISTER";  // 注册界面
    public static String TYPE_LOGIN    = "LOGIN";     // 登录界面

    /**
     * Read from the extra in initData; later branches compare it against TYPE_REGISTER or
     * TYPE_LOGIN.
     */
    private String type;
    private RoundedImageView userIcon;


    private TextView countryView;   // 显示国家
    private TextView areaCodeView;  // 显示区号

    private EditText phoneEdit;     // 手机号
    private EditText codeEdit;      // 验证码

    private Button verifyButton; // 验证码
    private Button nextButton;   // 下一步

    /**
     * Refreshed at the start of every onClick; countryId is the area code text with its plus sign,
     * such as "+86".
     */
    private String accountNo,countryId; // 获取验证码所需参数:手机号、国际代码

    private SmsOperationUtils smsUtils;

    private TextView loginTextView,registerTextView;

    // 读取手机状态权限的请求码
    private final int requestCode = 291;

    @Override
    protected void initView()
    {

        setContentView(R.layout.activity_register_login);

        userIcon = findView(R.id.bound_user_icon);
        countryView = findView(R.id.tv_country);
        areaCodeView= findView(R.id.tv_areaCode);
        phoneEdit   =  findView(R.id.et_number);
        codeEdit    =  findView(R.id.et_verificationCode);
        verifyButton=findView(R.id.btn_verify);
        nextButton  =findView(R.id.btn_next);
        loginTextView=findView(R.id.login_tv_login);
        registerTextView=findView(R.id.login_tv_register);

        // Runs after the views are found because it writes into phoneEdit.
        loadDeviceNumber();
    }

    @Override
    protected void initData()
    {
        //  设置进入界面类型
        type = getIntent().getExtras().getString("TYPE");
        // 登陆or注册界面
        if(TYPE_REGISTER.equals(type))
        {
            setTitleRes(R.string.register);
            nextButton.setText(getString(R.string.next_step));

            loginTextView.setVisibility(View.VISIBLE);
            registerTextView.setVisibility(View.GONE);
        }
        else
        {
            setTitleRes(R.string.login_register_login);
            nextButton.setText(getString(R.string.login_register_login));

            loginTextView.setVisibility(View.GONE);
            registerTextView.setVisibility(View.VISIBLE);
        }
        //  区号 国家区域选择
        if (getCurrentLocale().getLanguage().equals("zh")){
            countryView.setText(R.string.language_china);
            areaCodeView.setText("+86");
        }else {
            countryView.setText("United States");
            areaCodeView.setText("+1");
        }

        countryView.setOnClickListener(this);

        verifyButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        loginTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);

        //  监听验证码输入
        codeEdit.addTextChangedListener(textWatcher);

        // 短信验证
        smsUtils = new SmsOperationUtils(verifyButton, phoneEdit, new SmsCallback()
        {
            @Override
            public void onGetSmsResponse()
            {
                codeEdit.requestFocus();
            }

            @Override
            public void onCheckSmsResponse()
            {
                // Only register mode acts on a passed check, forwarding the number and area code
                // that RegisterNameAndIconActivity reads in its initView, then finishing this
                // screen; checkSmsVerify is only called from the register branch of onClick.
                Intent intent = new Intent();
                if(type.equals(TYPE_REGISTER))
                {
                    intent.setClass(RegisterAndLoginVerifyCodeActivity.this,RegisterNameAndIconActivity.class);
                    intent.putExtra("accountNo", accountNo);
                    intent.putExtra("countryId", countryId);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onGetSmsResponseDefault(String msg, String code)
            {
                TipsUtils.showShortSnackbar(nextButton,msg);
            }

            @Override
            public void onCheckSmsResponseDefault(String msg, String code)
            {
                TipsUtils.showShortSnackbar(nextButton,msg);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the result code is checked; the one request started for a result here is the
        // country picker with request code 0.
        switch (resultCode)
        {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                String countryName = bundle.getString("countryName");
                // Leading zeros are stripped and a plus is added, so a picker code of "0086"
                // becomes "+86".
                String phoneCode="+"+bundle.getString("phoneCode").replaceFirst("^0*","");
                countryView.setText(countryName);
                areaCodeView.setText(phoneCode);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Locale getCurrentLocale(){
        // From API 24 the configuration holds a locale list whose first entry is the primary
        // locale; earlier versions only have the single locale field.
        if(Build.VERSION.SDK_INT >= 24){
            return getResources().getConfiguration().getLocales().get(0);
        }else{
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * With the permission granted, Utils.getTel runs and the phone field is then filled from
     * PrefUtils.getMachineNumber; without it the user is asked with a rationale, and on a grant
     * the annotation calls this method again.
     */
    @AfterPermissionGranted(requestCode)
    public void loadDeviceNumber()
    {
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        if(EasyPermissions.hasPermissions(this,permissions))
        {
            Utils.getTel(activity);
            phoneEdit.setText(PrefUtils.getMachineNumber());
        }
        else
        {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_contacts),requestCode,permissions);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Read before the switch so every branch, and the SMS callback that forwards these fields,
        // sees the current phone number and area code.
        accountNo = phoneEdit.getText().toString().trim();
        countryId = areaCodeView.getText().toString();

        switch (v.getId())
        {
            case R.id.tv_country:
                // Request code 0; the chosen country name and phone code come back in
                // onActivityResult.
                Intent intent = new Intent(RegisterAndLoginVerifyCodeActivity.this,SelectProvinceAndCityActivity.class);
                intent.putExtra("type","country");
                startActivityForResult(intent,0);
                break;
            case R.id.btn_verify: // 获取验证码
                // An empty phone number stops here with a snackbar, before any SMS request.
                if(TextUtils.isEmpty(accountNo)){
                    TipsUtils.showShortSnackbar(nextButton,getResources().getString(R.string.login_register_phone_notnull));
                    return;
                }
                // The SMS type follows the mode, so a register screen requests a register code and
                // a login screen a login code.
                smsUtils.getSmsVerify(activity, accountNo, countryId, getCurrentLocale().getLanguage(), type.equals(TYPE_REGISTER)?SmsType.SMS_TYPE_REGISTER:SmsType.SMS_TYPE_LOGIN);
                break;
            case R.id.btn_next:  // 提交

                //  读取输入的验证码
                final String verifyCode = codeEdit.getText().toString().trim();

                // An empty code returns without a message or request.
                if(TextUtils.isEmpty(verifyCode)) {
                    return;
                }

                // If type matches neither constant, nothing is submitted.
                if(type.equals(TYPE_REGISTER))
                {
                    // 注册：校验短信验证码，通过后跳入设置昵称与头像界面
                    smsUtils.checkSmsVerify(activity,accountNo,countryId,verifyCode,type.equals(RegisterAndLoginVerifyCodeActivity.TYPE_REGISTER));
                }
                else if(type.equals(TYPE_LOGIN))
                {
                    // Login mode sends number, area code, code and language in one request;
                    // success stores the result through onLoginSuccess, opens home and finishes.
                    UserApi.getInstance().login(activity,accountNo,countryId,verifyCode
                            ,getCurrentLocale().getLanguage(),new APIListener<LoginRespInfo>()
                            {
                                @Override
                                public void onComplete(LoginRespInfo loginRespInfo)
                                {
                                    handleLoginSuccess(loginRespInfo);
                                }
                                @Override
                                public void onStart()
                                {
                                    showLoading(true,true);
                                }
                                public void handleLoginSuccess(LoginRespInfo loginRespInfo)
                                {
                                    TipsUtils.showShortSnackbar(nextButton,getResources().getString(R.string.login_register_login_sucess));
                                    onLoginSuccess(loginRespInfo);
                                    gotoHome();
                                    finish();
                                }
                                @Override
                                public void onStop()
                                {
                                    showLoading(false,false);
                                }
                                @Override
                                public void onFail(String errInfo, String errCode)
                                {
                                    TipsUtils.showShortSnackbar(nextButton,errInfo);
                                }
                            });
                }
                break;
            case R.id.login_tv_login:
                // Both links restart this activity in the other mode and finish the current
                // instance, so it is not left on the back stack.
                Intent loginIntent = new Intent(this,RegisterAndLoginVerifyCodeActivity.class);
                loginIntent.putExtra("TYPE",TYPE_LOGIN);
                startActivity(loginIntent);
                finish();
                break;
            case R.id.login_tv_register:
                Intent registerIntent = new Intent(this,RegisterAndLoginVerifyCodeActivity.class);
                registerIntent.putExtra("TYPE",TYPE_REGISTER);
                startActivity(registerIntent);
                finish();
                break;
        }
    }

    /** 手机号与验证码都已输入时才允许点击下一步*/
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Enables next only when the phone number last read by onClick and the code being
            // typed are both non-empty after trimming.
            if(TextUtils.isEmpty(accountNo) || TextUtils.isEmpty(s.toString().trim())){
                nextButton.setEnabled(false);
            }else {
                nextButton.setEnabled(true);
            }
        }
        @Override
        public void afterTextChanged(Editable s)
        {}
    };

}
