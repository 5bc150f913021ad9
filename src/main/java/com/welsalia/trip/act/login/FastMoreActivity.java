/*
 * Lists five platform logins (LinkedIn, Twitter, QQ, Facebook and Wechat) plus a link to the
 * regular login screen. Each platform tap checks the network, shows the loading indicator and
 * starts a new FastLoginUtils with this activity as its listener. onLogin maps the platform name
 * to a type code and asks the server to log in with the platform token and user id. On success it
 * logs the user in, posts a LoginFlags event on EventBus so a subscribed FastLoginActivity closes
 * too, and goes home. Failure code "B000098" forwards the platform profile to
 * FastLoginBindPhoneActivity, while other failures and SDK cancels or errors show a snackbar.
 */
package com.welsalia.trip.act.login;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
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

public class FastMoreActivity extends BaseChatActivity implements View.OnClickListener, FastLoginUtils.OnLoginListener {

    private ImageView closeView;
    private RelativeLayout loginRegisterLayout;
    private RelativeLayout linkedinLayout;
    private RelativeLayout twitterLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout facebookLayout;
    private RelativeLayout wechatLayout;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fast_more);

        loginRegisterLayout = findView(R.id.rl_login_register);
        linkedinLayout = findView(R.id.rl_Linkedin_login);
        twitterLayout = findView(R.id.rl_twitter_login);
        qqLayout = findView(R.id.rl_qq_login);
        facebookLayout = findView(R.id.rl_facebook_login);
        wechatLayout = findView(R.id.rl_wechat_login);
        closeView = findView(R.id.iv_close);
    }

    @Override
    protected void initData() {
        // All seven views are routed to the single onClick below.
        loginRegisterLayout.setOnClickListener(this);
        linkedinLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides an indicator left from an earlier platform login when this screen returns to the
        // front.
        showLoading(false, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also cleared when the screen leaves view.
        showLoading(false, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;

            case R.id.rl_login_register:
                startActivity(new Intent(activity, ReLoginActivity.class));
                break;

            case R.id.rl_Linkedin_login:
                // An offline tap only shows the connection snackbar, with no SDK call and no
                // indicator.
                if (Utils.isNetworkAvailable(activity)) {
                    loginWithLinkedIn();
                } else {
                    // Every snackbar on this screen is anchored on wechatLayout, which serves only
                    // as the view Snackbar uses to find a parent.
                    TipsUtils.showShortSnackbar(wechatLayout, getString(R.string.connection));
                }
                break;

            case R.id.rl_twitter_login:
                if (Utils.isNetworkAvailable(activity)) {
                    loginWithTwitter();
                } else {
                    TipsUtils.showShortSnackbar(wechatLayout, getString(R.string.connection));
                }
                break;

            case R.id.rl_qq_login:
                if (Utils.isNetworkAvailable(activity)) {
                    loginWithQq();
                } else {
                    TipsUtils.showShortSnackbar(wechatLayout, getString(R.string.connection));
                }
                break;

            case R.id.rl_facebook_login:
                if (Utils.isNetworkAvailable(activity)) {
                    loginWithFacebook();
                } else {
                    TipsUtils.showShortSnackbar(wechatLayout, getString(R.string.connection));
                }
                break;

            case R.id.rl_wechat_login:
                if (Utils.isNetworkAvailable(activity)) {
                    loginWithWechat();
                } else {
                    TipsUtils.showShortSnackbar(wechatLayout, getString(R.string.connection));
                }
                break;
        }
    }

    /**
     * The five login methods differ only in the platform name passed to FastLoginUtils.
     */
    private void loginWithWechat() {
        showLoading(true, true);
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

    private void loginWithQq() {
        showLoading(true, true);
        FastLoginUtils fastLoginUtils = new FastLoginUtils();
        fastLoginUtils.setOnLoginListener(this);
        fastLoginUtils.login(activity, QQ.NAME);
    }

    private void loginWithTwitter() {
        showLoading(true, true);
        FastLoginUtils fastLoginUtils = new FastLoginUtils();
        fastLoginUtils.setOnLoginListener(this);
        fastLoginUtils.login(activity, Twitter.NAME);
    }

    private void loginWithLinkedIn() {
        showLoading(true, true);
        FastLoginUtils fastLoginUtils = new FastLoginUtils();
        fastLoginUtils.setOnLoginListener(this);
        fastLoginUtils.login(activity, LinkedIn.NAME);
    }

    @Override
    public void onLogin(final Platform platform) {
        // Captured as final so the failure branch can still read the profile after the server
        // replies.
        final PlatformDb db = platform.getDb();
        showLoading(true, false);
        // Platform type: QQ 0, Wechat 1, Facebook 2, Twitter 3, LinkedIn 4
        String type = "";
        // A name that matches none of the five branches sends the empty string as the type.
        if (QQ.NAME.equals(platform.getName())) {
            type = "0";
        } else if (Wechat.NAME.equals(platform.getName())) {
            type = "1";
        } else if (Facebook.NAME.equals(platform.getName())) {
            type = "2";
        } else if (Twitter.NAME.equals(platform.getName())) {
            type = "3";
        } else if (LinkedIn.NAME.equals(platform.getName())) {
            type = "4";
        }
        // Unlike FastLoginActivity, the type here covers all five platforms; for example, a QQ
        // login sends "0".
        UserApi.getInstance().thirdAccountLogin(activity, db.getToken(), db.getUserId(), type, new APIListener() {
            @Override
            public void onComplete(Object o) {
                onLoginSuccess((LoginRespInfo) o);
            }

            @Override
            public void onStart() {

            }

            public void onLoginSuccess(LoginRespInfo loginRespInfo) {
                // The explicit outer reference reaches the activity's onLoginSuccess and not this
                // listener's method of the same name.
                FastMoreActivity.this.onLoginSuccess(loginRespInfo);
                // Tells the previous login screen to close as well
                LoginFlags loginFlags = new LoginFlags();
                loginFlags.enabled = true;
                // The event is posted normally, not as a sticky event, so only subscribers
                // registered at this moment receive it, such as a FastLoginActivity still on the
                // back stack.
                EventBus.getDefault().post(loginFlags);

                gotoHome();
                finish();
            }

            @Override
            public void onStop() {
                showLoading(false, false);
            }

            @Override
            public void onFail(String message, String code) {

                // The platform account still has to be bound to a phone number
                if ("B000098".equals(code)) {
                    // These keys must match the ones FastLoginBindPhoneActivity reads in initData,
                    // including "platformNname".
                    Intent intent = new Intent(activity, FastLoginBindPhoneActivity.class);
                    intent.putExtra("userID", db.getUserId());
                    intent.putExtra("userName", db.getUserName());
                    intent.putExtra("userIcon", db.getUserIcon());
                    intent.putExtra("platformNname", db.getPlatformNname());
                    intent.putExtra("loginToken", db.getToken());
                    intent.putExtra("sex", db.getUserGender());
                    startActivity(intent);
                    // Finishing here means going back from the binding screen skips this screen.
                    finish();
                } else {
                    TipsUtils.showShortSnackbar(wechatLayout, message);
                }
            }
        });
    }

    @Override
    public void onCancel(Platform platform) {
        // The cancel messages cover all five platforms offered on this screen.
        String name = platform.getName();
        if (QQ.NAME.equals(name)) {
            TipsUtils.showShortSnackbar(wechatLayout, getString(R.string.cancel_qq_login));
        } else if (Wechat.NAME.equals(name)) {
            TipsUtils.showShortSnackbar(wechatLayout, getString(R.string.cancel_wechat_login));
        } else if (LinkedIn.NAME.equals(name)) {
            TipsUtils.showShortSnackbar(wechatLayout, getString(R.string.cancel_linkedIn_login));
        } else if (Facebook.NAME.equals(name)) {
            TipsUtils.showShortSnackbar(wechatLayout, getString(R.string.cancel_facebook_login));
        } else if (Twitter.NAME.equals(name)) {
            TipsUtils.showShortSnackbar(wechatLayout, getString(R.string.cancel_twitter_login));
        }
    }

    @Override
    public void onError(Throwable e) {
        // Every SDK error shows the same generic text, and the throwable is not displayed.
        TipsUtils.showShortSnackbar(wechatLayout, getString(R.string.login_error));
    }
}
