/*
 * Lets a returning user log in again with the phone number saved from the previous login, using an
 * SMS verification code. initView reads the saved number and, when there is none, hands off to
 * RegisterAndLoginVerifyCodeActivity in login mode and finishes. Otherwise it inflates the layout
 * and finds the views, which initData then fills with the saved area code, number and avatar.
 * Clicks arrive in onClick: the verify button asks SmsOperationUtils to send a login code, and the
 * login button submits that code through UserApi.login, whose success path stores the result and
 * opens the home screen.
 */
package com.welsalia.trip.act.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseChatActivity;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.common.utils.SmsCallback;
import com.welsalia.trip.common.utils.SmsOperationUtils;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.resp.LoginRespInfo;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.SmsType;
import com.talnetor.androidutils.utils.TipsUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class ReLoginActivity extends BaseChatActivity
                      implements View.OnClickListener
{
    private TextView countryIdView; //国际代码
    private TextView phoneNumberView; //手机号
    private EditText verifyCodeEdit; //验证码输入

    private Button verifyButton; //验证码获取
    private Button loginButton ; //登录
    private TextView changeLoginView;//切换登录

    private RoundedImageView userIcon;

    /**
     * Created in initData around the verify button; its callback moves focus to the code field
     * after a send and shows the returned message in a snackbar otherwise.
     */
    private SmsOperationUtils smsUtils;

    //区号  手机号
    private String countryId,mobileNo;

    @Override
    protected void initView()
    {
        // 读取上次登录手机号
        mobileNo = PrefUtils.getMobileNo();
        // 如果不存在，则直接跳转到登陆界面
        if(TextUtils.isEmpty(mobileNo)){
            // With no saved number there is nothing to prefill, so the full login screen takes
            // over; finish drops this screen from the back stack and the return skips the layout
            // setup.
            Intent intent = new Intent(this,RegisterAndLoginVerifyCodeActivity.class);
            intent.putExtra("TYPE",RegisterAndLoginVerifyCodeActivity.TYPE_LOGIN);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_relogin);
        setTitleRes(R.string.login_register_login);

        userIcon = findView(R.id.iv_user_icon);
        countryIdView   = findView(R.id.tv_countryId);
        phoneNumberView = findView(R.id.tv_phoneNumber);
        verifyCodeEdit=findView(R.id.et_verify);
        verifyButton   = findView(R.id.btn_verify);
        loginButton    = findView(R.id.btn_login);
        changeLoginView=findView(R.id.login_change);
    }

    /**
     * Fills the views found in initView, so it relies on initView having taken the layout branch;
     * the area code and number both come from PrefUtils.
     */
    @Override
    protected void initData()
    {
        //  区号
        countryId = PrefUtils.getCountryId();
        // 显示圆角imageView
        Glide.with(TalneTorApplication.getAppContext())
                .load("http://image.example/" + PrefUtils.getCachedAvatarPath())
                .placeholder(R.mipmap.ic_launcher)
                .centerCrop().into(userIcon);
        // 区号
        countryIdView.setText(countryId);
        // 手机号
        phoneNumberView.setText(mobileNo);
        // 获取验证码
        verifyButton.setOnClickListener(this);
        // 登录
        loginButton.setOnClickListener(this);
        // 切换登录
        changeLoginView.setOnClickListener(this);

        // 实例化短信验证操作类
        smsUtils =new SmsOperationUtils(verifyButton, null, new SmsCallback()
        {
            @Override
            public void onGetSmsResponse()
            {
                verifyCodeEdit.requestFocus();
            }
            @Override
            public void onGetSmsResponseDefault(String msg, String code)
            {
                TipsUtils.showShortSnackbar(loginButton,msg);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // All three listeners registered in initData arrive here; any other id falls through
        // without action.
        switch (v.getId())
        {
            case R.id.btn_verify : // 步骤1 ：  获取短信验证码
                // Sends a login-type SMS code to the saved number and area code, with the language
                // code of the current locale, for example "en".
                smsUtils.getSmsVerify(activity,mobileNo, countryId, getCurrentLocale().getLanguage(), SmsType.SMS_TYPE_LOGIN);
                break;
            case R.id.btn_login  : // 步骤2 ：  提交验证码登录
                loginWithVerifyCode(); // 登陆请求，如果验证失败则返回
                break;
            // Lets the user log in with a different number: opens the full login screen in login
            // mode and finishes this one so back does not return here.
            case R.id.login_change:
                Intent intent = new Intent(this,RegisterAndLoginVerifyCodeActivity.class);
                intent.putExtra("TYPE",RegisterAndLoginVerifyCodeActivity.TYPE_LOGIN);
                startActivity(intent);
                finish();
                break;
        }
    }

    /** 核对短信验证码  提交进行登陆验证*/
    private void loginWithVerifyCode()
    {
        // Trimmed so a code made only of spaces counts as empty and is rejected before any request
        // is made.
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(verifyCode))
        {
            UserApi.getInstance().login(activity,mobileNo,countryId,verifyCode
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
                            // onStart and onStop bracket the request with the loading indicator.
                            showLoading(true,true);
                        }
                        // Shows the success snackbar, passes the response to onLoginSuccess, opens
                        // home and finishes so this screen is not left behind.
                        public void handleLoginSuccess(LoginRespInfo loginRespInfo)
                        {
                            TipsUtils.showShortSnackbar(loginButton,getResources().getString(R.string.login_register_login_sucess));
                            onLoginSuccess(loginRespInfo);
                            gotoHome();
                            finish();
                        }
                        @Override
                        public void onStop()
                        {
                            showLoading(false,true);
                        }
                        @Override
                        public void onFail(String errInfo, String errCode)
                        {
                            TipsUtils.showShortSnackbar(loginButton,errInfo);
                        }
                    });
        }
        else
        {
            TipsUtils.showShortSnackbar(loginButton,getResources().getString(R.string.verify_code_empty));
        }

    }

}
