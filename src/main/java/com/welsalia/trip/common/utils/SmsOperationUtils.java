/*
 * Sends SMS verification requests through UserApi and reports each result to an SmsCallback. Every
 * public method makes one API call. On success, its listener calls the callback's success method
 * and starts a shared 60-second TimeCount that locks the given button and number field. On
 * failure, it calls the callback's failure method with the server message and code. The three
 * request methods report through onGetSmsResponse and its Default variant, and the check method
 * through onCheckSmsResponse and its Default variant. The callback may be null, in which case only
 * the countdown reacts.
 */
package com.welsalia.trip.common.utils;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.utils.APIListener;

public class SmsOperationUtils {
    /**
     * One countdown is shared by all four operations, so they all drive the same button and number
     * field.
     */
    private final TimeCount timeCount;
    private SmsCallback callback;

    /**
     * 获取验证码的时间工具类
     */
    public SmsOperationUtils(Button mButton, EditText number, SmsCallback smsCallback) {
        // 60000 ms total with one tick per 1000 ms, so the button shows the remaining seconds for
        // a minute.
        timeCount = new TimeCount(60000, 1000, mButton, number);
        this.callback = smsCallback;
    }

    /**
     * 获取手机号验证码
     *
     * @param phoneNumber 手机号码
     * @param type        验证类型
     * @param code        国家区号
     */
    public void getSmsVerify(Context context, String phoneNumber, String type, String code, int signType) {
        // UserApi takes the type before the phone number and the country code after signType,
        // which differs from this method's parameter order.
        UserApi.getInstance().requestVerifyCode(context, type, phoneNumber, signType, code, new APIListener<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(BaseResp resp) {
                if (null != callback) {
                    callback.onGetSmsResponse();
                }
                if (null != timeCount) {
                    timeCount.start();
                }
            }

            @Override
            public void onFail(String msg, String code) {
                if (null != callback) {
                    callback.onGetSmsResponseDefault(msg, code);
                }
            }
        });
    }


    /**
     * 获取认证手机号验证码
     *
     * @param phoneNumber 手机号码
     * @param code        国家区号
     */
    public void getAuthSmsVerify(Context context, int smsType, String phoneNumber, String code) {
        UserApi.getInstance().requestAuthSmsVerifyCode(context, smsType, phoneNumber, code, new APIListener<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(BaseResp resp) {
                if (null != callback) {
                    callback.onGetSmsResponse();
                }
                if (null != timeCount) {
                    timeCount.start();
                }
            }

            @Override
            public void onFail(String msg, String code) {
                if (null != callback) {
                    callback.onGetSmsResponseDefault(msg, code);
                }
            }
        });
    }


    /**
     * 匹配验证码
     *
     * @param phoneNumber  手机号码
     * @param smsCode      验证码
     */
    public void checkSmsVerify(Context context, final String phoneOrEmail, String phoneNumber, String smsCode, final boolean verifyType) {
        // A passed check also starts the countdown, locking the button and field just as the
        // request methods do.
        UserApi.getInstance().checkSmsVerifyCode(context, phoneOrEmail, phoneNumber, smsCode, verifyType, new APIListener<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(BaseResp resp) {
                if (null != callback) {
                    callback.onCheckSmsResponse();
                }
                if (null != timeCount) {
                    timeCount.start();
                }
            }

            @Override
            public void onFail(String msg, String code) {
                if (null != callback) {
                    callback.onCheckSmsResponseDefault(msg, code);
                }
            }
        });
    }


    /**
     * 获取第三方登录的验证码或者替换手机号码
     *
     * @param phoneNumber 手机号码
     * @param code        国家区号
     * @param smsType     获取的验证码类型
     */
    public void getThirdSmsVerify(Context context, String phoneNumber, String code, int smsType, String nickName) {
        // requestVerifyCodeAgain takes the country code before the phone number, unlike this
        // method's own order.
        UserApi.getInstance().requestVerifyCodeAgain(context, code, phoneNumber, smsType, nickName, new APIListener<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(BaseResp resp) {
                if (null != callback) {
                    callback.onGetSmsResponse();
                }
                if (null != timeCount) {
                    timeCount.start();
                }
            }

            @Override
            public void onFail(String msg, String code) {
                if (null != callback) {
                    callback.onGetSmsResponseDefault(msg, code);
                }
            }
        });
    }

}
