/*
 * Robolectric tests that run the app's UserApi and UploadApi calls against the ApiServer started
 * by ServerRule. They check the callback sequence recorded by AppFlow.Rec, what the server stored,
 * and the re-login behaviour. The register helper gives each test a newly registered, logged-in
 * member, so tests share no account. ApiServer.state() is read and changed inside synchronized
 * blocks, since the server updates it from its own thread.
 */
package com.talnetor.androidutils.api;

import static com.welsalia.trip.AppFlow.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.LoginRespInfo;
import com.talnetor.androidutils.resp.MyInfoResp;
import com.talnetor.androidutils.resp.UploadFileResp;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.SmsType;
import com.talnetor.androidutils.utils.Utils;
import com.welsalia.trip.AppFlow;
import com.welsalia.trip.AppFlow.Rec;
import com.welsalia.trip.ServerRule;
import com.welsalia.trip.act.login.ReLoginActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import apiserver.ApiServer;

/** BaseApi's rules, through the app's own Api calls to the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private static File file(String text) throws Exception {
        // Writes known text into a temporary file, so the test can compare it byte for byte with
        // what the server stored.
        File f = File.createTempFile("IMG_", ".jpg");
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /** A new member, registered as the app does it (code, check, register with an avatar) and logged in. */
    private LoginRespInfo register(File avatar) throws Exception {
        // Builds "139" plus eight digits from 10000000 to 99999999: nextInt returning 23456789
        // gives 13933456789. A random number keeps runs and tests from hitting an already
        // registered number.
        String mobile = "139" + (10000000 + new Random().nextInt(90000000));
        send(l -> UserApi.getInstance().requestVerifyCode(app, "+86", mobile, SmsType.SMS_TYPE_REGISTER, "zh", l));
        // ApiServer.lastSms supplies the code the server just sent to this number, so the check
        // uses the code it expects.
        send(l -> UserApi.getInstance().checkSmsVerifyCode(app, mobile, "+86", ApiServer.lastSms(mobile), true, l));
        Rec<LoginRespInfo> r = send(l -> UserApi.getInstance().register(app, "+86", mobile, "小测", "zh", avatar.getPath(), l));
        // "[start, complete, stop]" is the success sequence: onComplete ran, between the start and
        // stop events.
        assertEquals("[start, complete, stop]", r.events.toString());
        // Saves the login the way the app does, so the following calls carry this member's
        // session.
        Utils.loginOkToSaveInfo(r.reply);
        return r.reply;
    }

    @Test
    public void successHandsTheParsedReplyAndFilesReachTheServer() throws Exception {
        LoginRespInfo me = register(file("avatar"));
        assertEquals("小测", me.getNickname());
        synchronized (ApiServer.state()) {
            assertEquals(me.getMobileNo(), ApiServer.state().member(me.getUserId()).mobileNo);
            // The avatar bytes stored under the returned head-portrait URL show that the
            // registration upload reached the server intact.
            assertArrayEquals("avatar".getBytes("UTF-8"), ApiServer.state().files.get(me.getHeadPortraitUrl()));
        }

        Rec<MyInfoResp> info = send(l -> UserApi.getInstance().getMyInfo(app, l));
        assertEquals("[start, complete, stop]", info.events.toString());
        assertEquals("小测", info.reply.getNickname());

        File photo = file("photo");
        // The second slot holds a null file and name; only one URL comes back, so the null entry
        // is not uploaded.
        Rec<UploadFileResp> up = send(l -> UploadApi.getInstance().uploadImages(app, new File[]{photo, null},
                new String[]{"IMG_1.jpg", null}, "8", l));
        assertEquals("[start, complete, stop]", up.events.toString());
        assertEquals(1, up.reply.getImageUrlList().size());
        synchronized (ApiServer.state()) {
            assertArrayEquals("photo".getBytes("UTF-8"), ApiServer.state().files.get(up.reply.getImageUrlList().get(0)));
        }
    }

    @Test
    public void failuresReachOnFailWithTheirMessage() throws Exception {
        LoginRespInfo me = register(file("avatar"));
        String mobile = me.getMobileNo();
        // A second code within the minute: the rate limit, told with BaseApi's own message and code.
        send(l -> UserApi.getInstance().requestVerifyCode(app, "+86", mobile, SmsType.SMS_TYPE_LOGIN, "zh", l));
        Rec<BaseResp> r = send(l -> UserApi.getInstance().requestVerifyCode(app, "+86", mobile, SmsType.SMS_TYPE_LOGIN, "zh", l));
        // A failure is reported as "fail", the code and the message between start and stop, and
        // never as complete.
        assertEquals("[start, fail 0x1000000 操作过于频繁, stop]", r.events.toString());

        // Asking for a registration code for a number that is already registered fails with its
        // own code and message.
        r = send(l -> UserApi.getInstance().requestVerifyCode(app, "+86", mobile, SmsType.SMS_TYPE_REGISTER, "zh", l));
        assertEquals("[start, fail B000002 该手机号码已注册, stop]", r.events.toString());

        // Makes the server's next reply unreadable; the parse failure reaches onFail with the code
        // and message asserted below.
        ApiServer.garbleNext();
        Rec<MyInfoResp> info = send(l -> UserApi.getInstance().getMyInfo(app, l));
        assertEquals("[start, fail 0x1000000 服务器繁忙, stop]", info.events.toString());

        int closed;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Points the API at the closed port; the finally block restores the server's base even if
        // the call throws.
        System.setProperty("api.base", "http://127.0.0.1:" + closed + "/");
        Rec<BaseResp> refused = new Rec<>();
        try {
            // This call bypasses send, so the test polls until the "stop" event arrives before
            // checking the sequence.
            UserApi.getInstance().like(app, "10000001", "0", refused);
        } finally {
            System.setProperty("api.base", server.base);
        }
        AppFlow.waitFor("the refusal", () -> refused.events.contains("stop"));
        assertEquals("[start, fail 0x1000000 网络异常, stop]", refused.events.toString());
    }

    /** Neither onComplete nor onFail; the session is dropped and the SMS login opens. */
    private void assertReLogin(String status, Rec<?> r) {
        // A re-login shows only start and stop. The status is used as the assertion message, so a
        // failure names the case.
        assertEquals(status, "[start, stop]", r.events.toString());
        // Robolectric records activities started from the application; the next one must be
        // ReLoginActivity, and null means none was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(status, ReLoginActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        // The saved session is dropped, so the app no longer counts as logged in.
        assertFalse(status, PrefUtils.getIsLogin());
    }

    @Test
    public void reLoginStatusesOpenTheReLoginScreen() throws Exception {
        File photo = file("photo");
        LoginRespInfo old = register(photo);
        String mobile = old.getMobileNo();
        // The member logs in again (as on another phone): the first session is replaced.
        send(l -> UserApi.getInstance().requestVerifyCode(app, "+86", mobile, SmsType.SMS_TYPE_LOGIN, "zh", l));
        Rec<LoginRespInfo> now = send(l -> UserApi.getInstance().login(app, mobile, "+86", ApiServer.lastSms(mobile), "zh", l));
        assertEquals("[start, complete, stop]", now.events.toString());

        // Restores the first session's saved login; the server has replaced that session, so the
        // next call must open the re-login screen.
        Utils.loginOkToSaveInfo(old);
        assertReLogin("C000027", send(l -> UserApi.getInstance().like(app, "10000001", "0", l)));

        // An upload sent right after that must also end in the re-login screen, under its own
        // status label.
        assertReLogin("C000026", send(l -> UploadApi.getInstance().uploadImages(app, new File[]{photo},
                new String[]{"IMG_1.jpg"}, "8", l)));

        // Saves the valid second session again before its user id is overwritten with another
        // member's id.
        Utils.loginOkToSaveInfo(now.reply);
        app.getSharedPreferences("talnetor_prefs", 0).edit().putString("userId", "10000002").apply();   // names another member
        assertReLogin("B000012", send(l -> UserApi.getInstance().getMyInfo(app, l)));

        Utils.loginOkToSaveInfo(now.reply);
        // Disables the member on the server under the state lock; the member's next call must send
        // them back to the re-login screen.
        synchronized (ApiServer.state()) {
            ApiServer.state().member(now.reply.getUserId()).disabled = true;
        }
        assertReLogin("B000047", send(l -> UserApi.getInstance().getLikeList(app, null, "1", 1, 10, l)));
    }
}
