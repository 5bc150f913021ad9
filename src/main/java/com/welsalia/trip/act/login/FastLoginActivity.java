/*
 * Offers a close button, a link to more login options, a link to registration, and two quick
 * platform logins: Wechat and Facebook. A platform tap checks the network and shows the loading
 * indicator. It then hands the platform name to a new FastLoginUtils, which reports back through
 * onLogin, onCancel or onError on this activity. onLogin sends the platform token and user id to
 * the account server. Success logs the user in and goes home, while failure code "B000098"
 * forwards the platform profile to the phone-binding screen. The activity also subscribes to
 * LoginFlags on EventBus, from initView until onDestroy, so a login finished on another screen
 * closes it too.
 */
package com.welsalia.trip.act.login;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseChatActivity;
import com.welsalia.trip.common.utils.FastLoginUtils;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.resp.LoginRespInfo;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FastLoginActivity extends BaseChatActivity implements View.OnClickListener, FastLoginUtils.OnLoginListener {

    private ImageView closeView;
    private TextView moreView;
    private TextView registerView;
    private RelativeLayout facebookLoginLayout;
    private RelativeLayout wechatLoginLayout;

    @Override
    protected void initView() {
        // This registration must be matched by the unregister in onDestroy, or EventBus keeps
        // holding the finished activity as a subscriber.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_fast_login);

        closeView = findView(R.id.iv_close);
        moreView = findView(R.id.tv_more);
        registerView = findView(R.id.tv_login_register);
        facebookLoginLayout = findView(R.id.ll_facebook_login);
        wechatLoginLayout = findView(R.id.ll_wechat_login);
    }

    @Override
    protected void initData() {
        // Relies on initView having already filled these view fields; otherwise each call would
        // hit a null reference.
        closeView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        facebookLoginLayout.setOnClickListener(this);
        wechatLoginLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any view without a case here are ignored.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;

            case R.id.tv_more:
                startActivity(new Intent(activity, FastMoreActivity.class));
                break;

            case R.id.tv_login_register:
                startActivity(new Intent(activity, ReLoginActivity.class));
                break;

            case R.id.ll_facebook_login:
                // Connectivity is checked before the platform SDK is started; when offline, only a
                // snackbar anchored on registerView appears and no loading indicator is shown.
                if (Utils.isNetworkAvailable(activity)) {
                    loginWithFacebook();
                } else {
                    TipsUtils.showShortSnackbar(registerView, getString(R.string.connection));
                }
                break;

            case R.id.ll_wechat_login:
                if (Utils.isNetworkAvailable(activity)) {
                    loginWithWechat();
                } else {
                    TipsUtils.showShortSnackbar(registerView, getString(R.string.connection));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any indicator left from an earlier platform login, so returning to this screen
        // does not leave it showing.
        showLoading(false, true);
    }

    private void loginWithWechat() {
        showLoading(true, true);
        // A fresh FastLoginUtils is made for each tap with this activity as its listener; the
        // outcome arrives in onLogin, onCancel or onError.
        FastLoginUtils fastLoginUtils = new FastLoginUtils();
        fastLoginUtils.setOnLoginListener(this);
        fastLoginUtils.login(activity, Wechat.NAME);

    }

    private void loginWithFacebook() {
        showLoading(true, true);
        FastLoginUtils fastLoginUtils = new FastLoginUtils();
        fastLoginUtils.setOnLoginListener(this);
        fastLoginUtils.login(activity, Facebook.NAME);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same reset as in onResume, clearing the indicator when the screen leaves view.
        showLoading(false, true);
    }

    /**
     * Closes this screen once another login screen reports a successful login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(LoginFlags loginFlags) {
        // Only a non-null flag with enabled set to true closes the screen; removing it as a sticky
        // event keeps a sticky copy from being delivered again later.
        if (loginFlags != null) {
            if (loginFlags.enabled) {
                EventBus.getDefault().removeStickyEvent(loginFlags);
                finish();
            }
        }
    }

    @Override
    public void onLogin(final Platform platform) {
        // The indicator stays up for the whole server call and is hidden in the listener's onStop.
        showLoading(true, false);
        final PlatformDb db = platform.getDb();
        // The account type is "1" for Wechat and "2" for any other platform name; this screen
        // starts only Wechat and Facebook logins, so "2" goes with Facebook, matching the table
        // used in the phone-binding screen.
        UserApi.getInstance().thirdAccountLogin(activity, db.getToken(), db.getUserId(),
                Wechat.NAME.equals(platform.getName()) ? "1" : "2", new APIListener() {
                    @Override
                    public void onComplete(Object o) {
                        // The server result is cast to LoginRespInfo, so the API must deliver that
                        // type on success.
                        onLoginSuccess((LoginRespInfo) o);
                    }

                    @Override
                    public void onStart() {

                    }

                    public void onLoginSuccess(LoginRespInfo loginRespInfo) {
                        // Qualified with FastLoginActivity.this because, inside this anonymous
                        // listener, the bare name would resolve to the listener's own
                        // onLoginSuccess and call itself.
                        FastLoginActivity.this.onLoginSuccess(loginRespInfo);

                        gotoHome();
                        finish();
                    }

                    @Override
                    public void onStop() {
                        // Hides the indicator shown at the top of onLogin.
                        showLoading(false, false);
                    }

                    @Override
                    public void onFail(String message, String code) {
                        // The platform account still has to be bound to a phone number
                        if ("B000098".equals(code)) {
                            // All six platform values travel as extras that the binding screen
                            // reads back under the same keys, including the spelling
                            // "platformNname", so both sides must change together.
                            Intent intent = new Intent(activity, FastLoginBindPhoneActivity.class);
                            intent.putExtra("userID", db.getUserId());
                            intent.putExtra("userName", db.getUserName());
                            intent.putExtra("userIcon", db.getUserIcon());
                            intent.putExtra("platformNname", db.getPlatformNname());
                            intent.putExtra("loginToken", db.getToken());
                            intent.putExtra("sex", db.getUserGender());
                            startActivity(intent);
                            // Finishing here means going back from the binding screen does not
                            // return to this screen.
                            finish();
                        } else {
                            // Any other failure code shows the server message and keeps the user
                            // on this screen.
                            TipsUtils.showShortSnackbar(registerView, message);
                        }
                    }
                }
        );
    }

    @Override
    public void onCancel(Platform platform) {
        // Only QQ, Wechat and Facebook get a message; any other platform name is cancelled
        // silently.
        String name = platform.getName();
        if (QQ.NAME.equals(name)) {
            TipsUtils.showShortSnackbar(registerView, getString(R.string.cancel_qq_login));
        } else if (Wechat.NAME.equals(name)) {
            TipsUtils.showShortSnackbar(registerView, getString(R.string.cancel_wechat_login));
        } else if (Facebook.NAME.equals(name)) {
            TipsUtils.showShortSnackbar(registerView, getString(R.string.cancel_facebook_login));
        }
    }

    @Override
    public void onError(Throwable e) {
        // The throwable itself is not shown; every SDK error produces the same generic text.
        TipsUtils.showShortSnackbar(registerView, getString(R.string.login_error));
    }
}
