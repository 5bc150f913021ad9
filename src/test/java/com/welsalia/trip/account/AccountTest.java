/*
 * Robolectric tests that drive the login, registration, social sign-in, re-login and log-out
 * screens against the API server started by the class rule. Each test opens a screen through
 * AppFlow and clicks views by id. It waits until ApiServer has recorded the SMS the app asked for,
 * types that code back, and then checks three things: the screen that follows, the server's Store,
 * and what PrefUtils saved. The SMS interval is zeroed before each test and put back after it, so
 * the seeded numbers can ask again. Numbers for new members are built from System.nanoTime so each
 * run meets an unknown number.
 */
package com.welsalia.trip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.welsalia.trip.AppFlow.next;
import static com.welsalia.trip.AppFlow.shows;
import static com.welsalia.trip.AppFlow.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.talnetor.androidutils.utils.PrefUtils;
import com.welsalia.trip.AppFlow;
import com.welsalia.trip.R;
import com.welsalia.trip.ServerRule;
import com.welsalia.trip.act.HomeActivity;
import com.welsalia.trip.act.WebViewActivity;
import com.welsalia.trip.act.login.FastLoginActivity;
import com.welsalia.trip.act.login.FastLoginBindPhoneActivity;
import com.welsalia.trip.act.login.FastMoreActivity;
import com.welsalia.trip.act.login.ReLoginActivity;
import com.welsalia.trip.act.login.RegisterAndLoginVerifyCodeActivity;
import com.welsalia.trip.act.login.RegisterNameAndIconActivity;
import com.welsalia.trip.act.my.SelectProvinceAndCityActivity;
import com.welsalia.trip.act.my.SettingsActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import apiserver.ApiServer;
import apiserver.Store;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;

/** Jobs 2-9: log in, register, social sign-in, re-login, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the server's interval for one test, between sameNumbersMayAskAgain and restore.
     */
    private long smsInterval;

    @Before
    public void sameNumbersMayAskAgain() {
        // Saved before it is overwritten; if the two lines swapped, restore would put back 0
        // instead of the real interval.
        smsInterval = ApiServer.smsIntervalMs;
        ApiServer.smsIntervalMs = 0;   // other tests of this JVM ask codes for the seeded numbers too
    }

    @After
    public void restore() {
        // Runs even when the test fails, so later test classes in this JVM see the server's normal
        // interval.
        ApiServer.smsIntervalMs = smsInterval;
    }

    @Test
    public void gatedActionOpensLoginEntry_smsLoginWithCountryPicker() throws Exception {
        HomeActivity home = AppFlow.open(HomeActivity.class, null);
        // A guest tapping the "my" tab is sent to FastLoginActivity rather than shown the tab.
        click(home, R.id.my);
        Activity entry = next(FastLoginActivity.class);
        click(entry, R.id.tv_more);
        // The expected text relies on AppFlow.texts joining the visible texts with line breaks, in
        // screen order.
        assertTrue(AppFlow.texts(next(FastMoreActivity.class)).contains("QQ登录\nFacebook登录\nTwitter登录\nLinkedIn登录"));
        click(entry, R.id.tv_login_register);
        next(ReLoginActivity.class);   // no number stored yet: it hands on
        Activity login = next(RegisterAndLoginVerifyCodeActivity.class);

        click(login, R.id.btn_verify);
        // With an empty number the screen answers before any request, so no SMS reaches the
        // server.
        shows(login, "手机号不能为空");
        pickChina(login);
        type(login, R.id.et_number, "13800000003");
        click(login, R.id.btn_verify);
        // Both conditions are needed: the SMS proves the server answered, and the disabled button
        // shows the screen has handled that answer, so the code read next belongs to this request.
        AppFlow.waitFor("the SMS", () -> ApiServer.lastSms("13800000003") != null && !login.findViewById(R.id.btn_verify).isEnabled());
        String code = ApiServer.lastSms("13800000003");
        // The outbox's last entry carries the country id chosen in the picker, which shows the
        // "+86" from pickChina reached the request.
        assertEquals("+86", lastOutbox().countryId);
        // A wrong code that differs from the real one in its first digit: "123456" becomes
        // "223456", and any code not starting with 1, such as "456789", becomes "156789".
        type(login, R.id.et_verificationCode, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(login, R.id.btn_next);
        shows(login, "验证码错误");
        type(login, R.id.et_verificationCode, code);
        click(login, R.id.btn_next);
        // A correct code ends the flow on a new HomeActivity, which the cast keeps for the tab
        // click below.
        home = (HomeActivity) next(HomeActivity.class);
        click(home, R.id.my);
        shows(home, "旅行的猫");
        // The app stores the seeded member's account number as its user id.
        assertEquals("10000003", PrefUtils.getUserId());
    }

    @Test
    public void registerWithNicknameAndGalleryAvatar() throws Exception {
        // "139" plus the last eight digits of nanoTime, zero-padded: 5123456789012 gives 56789012
        // and the number 13956789012. This is an unseen number, so verification takes the
        // registration path.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        // Opened as the login screen; its register link starts a second instance of the same
        // activity.
        Activity login = AppFlow.open(RegisterAndLoginVerifyCodeActivity.class, new Intent(app, RegisterAndLoginVerifyCodeActivity.class)
                .putExtra("TYPE", RegisterAndLoginVerifyCodeActivity.TYPE_LOGIN));
        click(login, R.id.login_tv_register);
        Activity register = next(RegisterAndLoginVerifyCodeActivity.class);
        type(register, R.id.et_number, mobile);
        click(register, R.id.btn_verify);
        AppFlow.waitFor("the SMS", () -> ApiServer.lastSms(mobile) != null);
        type(register, R.id.et_verificationCode, ApiServer.lastSms(mobile));
        click(register, R.id.btn_next);

        Activity profile = next(RegisterNameAndIconActivity.class);
        TextView clause = profile.findViewById(R.id.tv_clause);
        // The clause text must hold exactly two clickable spans, and each one opens a
        // WebViewActivity.
        ClickableSpan[] links = ((Spanned) clause.getText()).getSpans(0, clause.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(clause);
            // The (?s) flag lets ".*" cross the line breaks that texts puts between views.
            assertTrue(AppFlow.texts(next(WebViewActivity.class)).matches("(?s).*(服务条款|隐私政策).*"));
        }
        click(profile, R.id.btn_submit);
        shows(profile, "昵称不能为空");
        type(profile, R.id.et_userName, "新来的旅人");
        click(profile, R.id.btn_submit);
        // Validation checks the nickname first and only then the avatar, so a named profile
        // without a photo still fails here.
        shows(profile, "请设置头像");

        // The gallery holds one photo; the user taps it in the picker (its first cell is the camera).
        AppFlow.gallery("photo.jpg");
        // Granted before the tap, so the avatar click opens the picker directly and raises no
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(profile, R.id.iv_user_icon);
        // Peeked, not taken, before next(...) reaches the picker; AppFlow.returned needs this
        // request to route the picker's result back to the profile screen.
        Intent asked = shadowOf(app).peekNextStartedActivity();
        Activity picker = next(ImageGridActivity.class);
        ((GridView) picker.findViewById(R.id.ip_gridview)).performItemClick(null, 1, 1);
        AppFlow.returned(profile, asked, picker);
        click(profile, R.id.btn_submit);
        next(HomeActivity.class);

        // The server side of the registration: the nickname typed, an uploaded file stored under
        // the member's headPortraitUrl, and the app's saved user id equal to the new account
        // number.
        Store.Member member = ApiServer.state().byMobile(mobile);
        assertEquals("新来的旅人", member.nickname);
        assertNotNull(ApiServer.state().files.get(member.headPortraitUrl));
        assertEquals(member.accountNo, PrefUtils.getUserId());
    }

    @Test
    public void socialSignInSaysWhyNot_orBindsANewAccountToAPhone() throws Exception {
        Activity entry = AppFlow.open(FastLoginActivity.class, null);
        click(entry, R.id.ll_wechat_login);
        shows(entry, "登录失败，请稍后再试");   // the WeChat client is not installed
        click(entry, R.id.ll_facebook_login);
        // With no Facebook test account set, the sign-in ends as cancelled.
        shows(entry, "已取消Facebook登录");

        String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        // A 50×50 RGB image encoded as PNG bytes, so the app has a real avatar to download.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), "png", png);
        // The server's threads read the same state object, so the test writes under its lock, as
        // the other direct edits in these tests do.
        synchronized (ApiServer.state()) {
            ApiServer.state().files.put("social/" + mobile + ".png", png.toByteArray());
        }
        // The avatar URL points at the file just stored on the test server, so the new member's
        // avatar is fetched from it.
        ShareSDK.setTestAccount(Facebook.NAME, "fb" + mobile, "Face Book", "token" + mobile, server.base + "social/" + mobile + ".png", "m");
        try {
            click(entry, R.id.ll_facebook_login);
            Activity bind = next(FastLoginBindPhoneActivity.class);   // B000098: not bound yet
            pickChina(bind);
            type(bind, R.id.et_number, mobile);
            click(bind, R.id.btn_verify);
            AppFlow.waitFor("the SMS", () -> ApiServer.lastSms(mobile) != null);
            assertEquals("+86", lastOutbox().countryId);
            type(bind, R.id.et_verificationCode, ApiServer.lastSms(mobile));
            click(bind, R.id.btn_next);
            next(HomeActivity.class);

            // Bound now: signing in from "more" logs straight in and closes the login entry too.
            Activity again = AppFlow.open(FastLoginActivity.class, null);
            click(again, R.id.tv_more);
            click(next(FastMoreActivity.class), R.id.rl_facebook_login);
            next(HomeActivity.class);
            assertTrue(again.isFinishing());
        } finally {
            // Cleared in finally, so later tests fall back to the cancelled Facebook path even
            // when this one fails.
            ShareSDK.setTestAccount(Facebook.NAME, null, null, null, null, null);
        }
        // The bound member takes the social account's nickname and third-party id, and gets a
        // non-empty copy of the avatar.
        Store.Member member = ApiServer.state().byMobile(mobile);
        assertEquals("Face Book", member.nickname);
        assertEquals("fb" + mobile, member.thirds.get(0).thirdAccountNo);
        assertTrue(ApiServer.state().files.get(member.headPortraitUrl).length > 0);
        assertEquals(member.accountNo, PrefUtils.getUserId());
    }

    @Test
    public void socialAccountWithoutAnAvatarStillBindsAPhone() throws Exception {
        String mobile = "136" + String.format("%08d", System.nanoTime() % 100000000L);
        // The avatar argument is null, so binding must go through without any image to fetch.
        ShareSDK.setTestAccount(Facebook.NAME, "fb" + mobile, "No Face", "token" + mobile, null, "f");
        try {
            Activity entry = AppFlow.open(FastLoginActivity.class, null);
            click(entry, R.id.ll_facebook_login);
            Activity bind = next(FastLoginBindPhoneActivity.class);
            pickChina(bind);
            type(bind, R.id.et_number, mobile);
            click(bind, R.id.btn_verify);
            AppFlow.waitFor("the SMS", () -> ApiServer.lastSms(mobile) != null);
            type(bind, R.id.et_verificationCode, ApiServer.lastSms(mobile));
            click(bind, R.id.btn_next);
            next(HomeActivity.class);
        } finally {
            ShareSDK.setTestAccount(Facebook.NAME, null, null, null, null, null);
        }
        // Only the nickname is checked, since this account gives no avatar.
        assertEquals("No Face", ApiServer.state().byMobile(mobile).nickname);
    }

    @Test
    public void staleSessionOpensReLogin_thenLogOutFromSettings() throws Exception {
        // Logs the seeded member in first, so a stored number and session exist to go stale.
        AppFlow.login("13800000002");
        // Kept so the server-side session can be found and marked below.
        String stale = PrefUtils.getAuthCode();
        synchronized (ApiServer.state()) {
            session(stale).replaced = true;   // the member logged in elsewhere since
        }
        HomeActivity home = AppFlow.open(HomeActivity.class, null);
        click(home, R.id.my);
        Activity relogin = next(ReLoginActivity.class);
        // Meeting the replaced session clears the app's logged-in flag before the user re-enters a
        // code.
        assertFalse(PrefUtils.getIsLogin());
        // ReLogin shows the stored country code and number, so the user only asks for a new code.
        assertTrue(AppFlow.texts(relogin).contains("+86\n13800000002"));
        click(relogin, R.id.btn_verify);
        // Only the button is waited for; with the interval at zero a fresh code is sent, and the
        // server records it before the countdown starts.
        AppFlow.waitFor("the SMS", () -> !relogin.findViewById(R.id.btn_verify).isEnabled());
        type(relogin, R.id.et_verify, ApiServer.lastSms("13800000002"));
        click(relogin, R.id.btn_login);
        home = (HomeActivity) next(HomeActivity.class);
        // The new session's code, used after logout to check the server dropped it.
        String session = PrefUtils.getAuthCode();
        assertEquals("10000002", PrefUtils.getUserId());

        click(home, R.id.my);
        shows(home, "阿杰");
        click(home, R.id.textview7);
        Activity settings = next(SettingsActivity.class);
        click(settings, R.id.btn_exit_login);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        home = (HomeActivity) next(HomeActivity.class);
        assertFalse(PrefUtils.getIsLogin());
        assertTrue(TextUtils.isEmpty(PrefUtils.getUserId()));
        synchronized (ApiServer.state()) {
            // Log-out must remove the session from the server's list, not just from the app.
            assertEquals(null, session(session));
        }
        click(home, R.id.my);
        // After log-out the "my" tab is gated again.
        next(FastLoginActivity.class);
    }

    // ---------------------------------------------------------------- what the user and the phone do

    private static void click(Activity screen, int id) {
        // findViewById returns null for an id missing from the screen, so a wrong id fails here
        // with an exception, not as an assertion.
        screen.findViewById(id).performClick();
    }

    /**
     * Linear search of the server's sessions by auth code; it returns null when none matches.
     * Callers hold the state lock around it.
     */
    private static Store.Session session(String authCode) {
        for (Store.Session session : ApiServer.state().sessions) {
            if (session.authCode.equals(authCode)) {
                return session;
            }
        }
        return null;
    }

    private static Store.Sms lastOutbox() {
        // The newest message sent; with an empty outbox the index is -1 and get throws.
        return ApiServer.outbox().get(ApiServer.outbox().size() - 1);
    }

    /** The country picker: the user taps "中国" and the picker's answer comes back to the screen. */
    private void pickChina(Activity screen) throws Exception {
        click(screen, R.id.tv_country);
        // Taken before next(...) for the same reason as in the avatar flow.
        Intent asked = shadowOf(app).peekNextStartedActivity();
        Activity picker = next(SelectProvinceAndCityActivity.class);
        RecyclerView countries = AppFlow.list(picker.getWindow().getDecorView());
        AppFlow.waitFor("the countries", () -> AppFlow.row(countries, "中国\n") != null);   // the row of 中国 alone, not 中国香港
        AppFlow.row(countries, "中国\n").performClick();
        AppFlow.returned(screen, asked, picker);
        // The chosen country's code must appear on the calling screen.
        assertEquals("+86", ((TextView) screen.findViewById(R.id.tv_areaCode)).getText().toString());
    }
}
