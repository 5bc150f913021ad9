/*
 * Drives the settings screen and the "about" pages through the real UI against the test API
 * server, then checks what reached the server or the device. Each test logs in its own member
 * through fromMe, so tests do not share reminder, advice or cache state. The reminder tests depend
 * on flip: it opens the reminders screen, waits until it has loaded, toggles switches and leaves,
 * which triggers the save. remindersThenAMessage adds a second chat connection that sends a
 * message to this phone. It then reads the alert from Robolectric's media-player and vibrator
 * shadows.
 */
package com.welsalia.trip.settings;

import static com.welsalia.trip.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.talnetor.androidutils.api.BaseApi;
import com.talnetor.androidutils.utils.PrefUtils;
import com.welsalia.trip.AppFlow;
import com.welsalia.trip.R;
import com.welsalia.trip.ServerRule;
import com.welsalia.trip.act.message.xmpp.ChatConnection;
import com.welsalia.trip.act.message.xmpp.ChatProvider;
import com.welsalia.trip.act.my.AboutWebViewActivity;
import com.welsalia.trip.act.my.MessageSettitngsActivity;
import com.welsalia.trip.act.my.VersionIntroductionActivity;
import com.welsalia.trip.service.message.XmppService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.Store;

/** Job 46: settings and the information pages, each from "me". */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * One API server for the whole class; every test builds members with distinct numbers in it,
     * so the shared server state does not leak between tests.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    /** Logs a new member of this test in (accountNo 3946000n), opens "me" and taps the row with this id. */
    static Activity fromMe(int n, int row) throws Exception {
        // For n = 1 the mobile number is "13939460001"; the tests then look that member up on the
        // server as account "39460001".
        return AppFlow.fromMe(member("1393946000" + n, "设置" + n), row);
    }

    /**
     * Each switch row is a ViewGroup whose second child is the switch itself, so a click on that
     * child flips it the way a tap would.
     */
    static void toggle(Activity screen, int item) {
        ((ViewGroup) screen.findViewById(item)).getChildAt(1).performClick();
    }

    /**
     * Reads the same second child as toggle, cast to CompoundButton, so both methods break
     * together if the row layout changes.
     */
    static boolean on(Activity screen, int item) {
        return ((android.widget.CompoundButton) ((ViewGroup) screen.findViewById(item)).getChildAt(1)).isChecked();
    }

    /** Opens the reminders screen from settings, flips these switches there and leaves it, which saves them. */
    static void flip(Activity settings, int... switches) throws Exception {
        // The reminders screen is reached from settings rather than opened directly, so settings
        // stays underneath and can open it again.
        settings.findViewById(R.id.ll_message_set).performClick();
        Activity reminders = next();
        // The notice switch reading on serves as the sign that the loaded values have been
        // applied; toggling earlier could be overwritten by the load.
        waitFor("the switches", () -> on(reminders, R.id.item_notice));
        for (int item : switches) toggle(reminders, item);
        // Leaving is what saves, so the server state is only checked once the screen reports
        // isFinishing.
        reminders.onBackPressed();
        waitFor("the save", reminders::isFinishing);
    }

    @Test
    public void reminderSwitchesAreSavedOnLeavingAndShownOnTheNextVisit() throws Exception {
        // textview7 is the "me" row that leads to settings in every test of this class.
        Activity settings = fromMe(1, R.id.textview7);
        flip(settings, R.id.item_voice, R.id.item_voucher);
        // The assertions below show the stored codes: the two switches flipped here come out as
        // "1" and the untouched vibrate switch as "0".
        Store.Member me = ApiServer.state().member("39460001");
        assertEquals("1", me.reminders.get("sound"));
        assertEquals("1", me.reminders.get("couponWarn"));
        assertEquals("0", me.reminders.get("vibrate"));

        // Opening the screen a second time shows what the server now returns: the two flipped
        // switches read off, while message alert and vibrate read on.
        settings.findViewById(R.id.ll_message_set).performClick();
        Activity again = next();
        waitFor("the switches", () -> on(again, R.id.item_notice));
        assertTrue(on(again, R.id.item_message_alert) && on(again, R.id.item_vibrate));
        assertFalse(on(again, R.id.item_voice) || on(again, R.id.item_voucher));
    }

    @Test
    public void remindersThatFailedToLoadAreNotSavedOnLeaving() throws Exception {
        // Opens the reminders screen directly after logging in, with no settings screen
        // underneath.
        login(member("13939460007", "设置7").mobileNo);
        // Garbles only the next reply, the load of the reminders, so the screen shows the
        // server-busy text and has nothing loaded.
        ApiServer.garbleNext();
        Activity reminders = open(MessageSettitngsActivity.class, null);
        shows(reminders, "服务器繁忙");
        reminders.onBackPressed();
        waitFor("leaving", reminders::isFinishing);
        // An empty reminders map means leaving sent no save, because nothing was loaded to save.
        assertTrue(ApiServer.state().member("39460007").reminders.isEmpty());
    }

    /**
     * Flips these switches on the reminders screen and leaves it; then a chat message from the friend (on
     * another phone: its own chat connection) reaches this phone. Waits for the alerts expected (whether it
     * rings, whether it vibrates) and returns whether it rang and whether it vibrated.
     */
    static boolean[] remindersThenAMessage(Activity settings, String[] friend, String text, boolean[] expected, int... switches) throws Exception {
        // Switch flips add up across calls, so each call starts from the state the previous call
        // left.
        flip(settings, switches);
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();   // added to on the chat connection's thread
        // Collects every media player the app creates from here on; the list is written on the
        // chat connection's thread and read on the test thread, hence the copy-on-write list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Clears vibration left by an earlier call, so vibrating() only reflects this message.
        ShadowVibrator.reset();
        // A second ChatConnection on its own XmppService plays the friend's phone; it logs in with
        // the friend's credentials, not those of the logged-in member.
        ChatConnection phone = new ChatConnection(Robolectric.buildService(XmppService.class).create().get());
        phone.connect();
        phone.login(friend[0], friend[1]);
        // The message is addressed to the logged-in member's user id at the API's local host, i.e.
        // to this phone.
        phone.sendMessage(PrefUtils.getUserId() + "@" + BaseApi.localHost, text, 0);
        waitFor("the message", () -> {
            // The message counts as received once exactly one row with this text is in the chat
            // provider; the texts differ per call so earlier messages do not match.
            try (Cursor c = app().getContentResolver().query(ChatProvider.CONTENT_URI, null, ChatProvider.MESSAGE + "=?", new String[]{text}, null)) {
                return c.getCount() == 1;
            }
        });
        // the chat service alerts right after it stored the message, on the chat connection's thread
        waitFor("the alert", () -> (!expected[0] || rang(players)) && (!expected[1] || vibrating()));
        // When an alert is expected, waiting for it is enough; when one should stay away there is
        // nothing to wait for, so the pause below gives a wrong alert time to show.
        if (!expected[0] || !expected[1]) {
            Thread.sleep(500);   // an alert that should not come would have come by now
        }
        // Disconnects the friend's connection before the next call opens a new one.
        phone.disconnect();
        return new boolean[]{rang(players), vibrating()};
    }

    /**
     * A sound counts as played only if some created player reached STARTED; a player that was
     * created but never started does not count.
     */
    static boolean rang(List<ShadowMediaPlayer> players) {
        return players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED);
    }

    /**
     * Reads the shadow of the system vibrator, so it sees vibration from any part of the app.
     */
    static boolean vibrating() {
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void theSoundAndVibrateSwitchesReachTheChatAlert() throws Exception {
        // Sets up AppFlow's notification sound and turns the ring stream volume up, so a missing
        // sound can only come from the switches.
        notificationSound();
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);   // the ringer is up
        login(member("13939460005", "设置5").mobileNo);
        // Member 5 is logged in only to capture its id and password; fromMe(6, …) then logs in
        // member 6, who receives the messages from member 5's connection.
        String[] friend = {PrefUtils.getUserId(), PrefUtils.getPwd()};
        Activity settings = fromMe(6, R.id.textview7);
        // Each pair is {rang, vibrated}, in the order remindersThenAMessage returns.
        boolean[] silent = {false, false}, alerted = {true, true};
        // Turning sound and vibrate off silences the message; flipping both again in the next call
        // brings back both the ring and the vibration.
        assertArrayEquals(silent, remindersThenAMessage(settings, friend, "到了吗？", silent, R.id.item_voice, R.id.item_vibrate));
        assertArrayEquals(alerted, remindersThenAMessage(settings, friend, "我在门口", alerted, R.id.item_voice, R.id.item_vibrate));
        // With sound and vibrate on but message alert flipped, the message is again silent, so the
        // message alert switch overrides the other two.
        assertArrayEquals(silent, remindersThenAMessage(settings, friend, "好的", silent, R.id.item_message_alert));
    }

    @Test
    public void aComplaintWithoutTextIsRefusedAndOneWithPhotosUploadsThemFirst() throws Exception {
        // Puts two photos in the gallery and grants storage access so the picker can list them.
        gallery("a.jpg", "b.jpg");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity settings = fromMe(2, R.id.textview7);
        settings.findViewById(R.id.ll_feedback).performClick();
        Activity form = next();
        Toolbar toolbar = (Toolbar) form.findViewById(R.id.toolbar);
        form.findViewById(R.id.problem_types_rl).performClick();
        form.findViewById(R.id.rb_order_problem).performClick();
        // The first submit happens with a type chosen but no text and must be refused with the
        // hint asking for input.
        toolbar.getMenu().performIdentifierAction(R.id.action_submit, 0);
        shows(form, "请输入您的宝贵意见");

        ((GridView) form.findViewById(R.id.image_grid_view)).performItemClick(null, 0, 0);
        Intent asked = shadowOf(app()).peekNextStartedActivity();
        Activity picker = next(ImageGridActivity.class);
        GridView photos = (GridView) picker.findViewById(R.id.ip_gridview);
        // Positions 1 and 2 select the two gallery photos.
        photos.performItemClick(null, 1, 1);
        photos.performItemClick(null, 2, 2);
        picker.findViewById(R.id.ip_btn_ok).performClick();
        returned(form, asked, picker);
        ((EditText) form.findViewById(R.id.valuable_comments)).setText("订单取消后退款太慢");
        // The first real submit gets a garbled reply: the form shows the server-busy text and must
        // stay open for a retry.
        ApiServer.garbleNext();
        toolbar.getMenu().performIdentifierAction(R.id.action_submit, 0);
        shows(form, "服务器繁忙");
        assertFalse(form.isFinishing());
        toolbar.getMenu().performIdentifierAction(R.id.action_submit, 0);
        waitFor("the complaint", form::isFinishing);
        // The newest advice on the server is this complaint; type "3" is what the order-problem
        // choice is stored as.
        Store.Advice advice = ApiServer.state().advices.get(ApiServer.state().advices.size() - 1);
        assertEquals("39460002", advice.owner);
        assertEquals("3", advice.adviceType);
        assertEquals("订单取消后退款太慢", advice.content);
        // The photo URLs are joined with "|"; both must be files the server received, which shows
        // the photos were uploaded before the complaint.
        String[] urls = advice.photos.split("\\|");
        assertEquals(2, urls.length);
        for (String url : urls) assertNotNull(url, ApiServer.state().files.get(url));
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedAndTheCacheIsClearedAfterShowingItsSize() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Store.Version v = new Store.Version();
        v.systemType = "android";
        v.versionNo = "1.1.0";
        v.versionDesc = "1. 聊天支持图片";
        Activity settings = fromMe(3, R.id.textview7);
        // The version list is changed under the server state's lock, since the server thread reads
        // it while serving requests.
        synchronized (ApiServer.state()) {
            ApiServer.state().versions.add(v);
        }
        // The finally below removes the version even if an assertion fails, so later checks,
        // including the "latest version" one here, see no newer release.
        try {
            settings.findViewById(R.id.ll_check_version).performClick();
            // The offer dialog appears after an asynchronous version check, so the test polls for
            // a showing dialog.
            waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(texts(offer.getWindow().getDecorView()).contains("1. 聊天支持图片"));
            offer.findViewById(R.id.btn_positive).performClick();
            // Started activities are drained one by one until an ACTION_VIEW appears; any other
            // activity started on the way is skipped.
            Intent[] install = new Intent[1];
            waitFor("the installer", () -> {
                Intent i = shadowOf(app()).getNextStartedActivity();
                if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
                return install[0] != null;
            });
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The downloaded file is named after the offered version, here 1.1.0.
            assertTrue(install[0].getData().toString().endsWith("trip-1.1.0.apk"));
        } finally {
            synchronized (ApiServer.state()) {
                ApiServer.state().versions.remove(v);
            }
        }
        // With the newer version removed, the same row now only reports that the app is up to
        // date.
        settings.findViewById(R.id.ll_check_version).performClick();
        shows(settings, "已是最新版本");

        // Writes a 300 KB file into the cache dir so the reported size cannot be 0.00KB.
        Files.write(new File(app().getCacheDir(), "page.html").toPath(), new byte[300 * 1024]);
        settings.findViewById(R.id.ll_clear_cache).performClick();
        AlertDialog size = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(size).getMessage().toString();
        assertTrue(message, message.startsWith("缓存大小：") && !message.endsWith("：0.00KB"));
        size.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the clearing posted by the confirm button has run before the
        // directory is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app().getCacheDir().list().length);
        // A second tap shows the size of the now empty cache, "0.00KB".
        settings.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("缓存大小：0.00KB", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theLanguageRowOffersTheLanguages() throws Exception {
        Activity settings = fromMe(8, R.id.textview7);
        settings.findViewById(R.id.ll_language_set).performClick();
        // The language sheet is shown synchronously on the click, so no waiting is needed.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
        String shown = texts(sheet.getWindow().getDecorView());
        assertTrue(shown, shown.contains("跟随系统") && shown.contains("简体中文") && shown.contains("English"));
    }

    @Test
    public void aboutShowsTheVersionItsReleaseNotesAndTheHelpPages() throws Exception {
        Activity about = fromMe(4, R.id.textview8);
        // textview8 opens the about page, which shows the app name with V1.0.0.
        shows(about, "同游 V1.0.0");
        about.findViewById(R.id.Rl_version_details).performClick();
        Activity notes = next(VersionIntroductionActivity.class);
        shows(notes, "V1.0.0 版本介绍");
        shows(notes, "1. 新增服务打赏");
        about.findViewById(R.id.privacy_policy_rl).performClick();
        Activity page = next(AboutWebViewActivity.class);
        shows(page, "隐私政策");
        // The help pages go through AboutWebViewActivity; the shadow WebView records the last URL
        // loaded, so the page itself is never fetched.
        assertEquals("http://m.trip-portal.example/help/privacyPolity.html",
                shadowOf((WebView) page.findViewById(R.id.about_view)).getLastLoadedUrl());
        about.findViewById(R.id.help_center_rl).performClick();
        assertEquals("http://m.trip-portal.example/help/tourHelpCenter.html",
                shadowOf((WebView) next().findViewById(R.id.about_view)).getLastLoadedUrl());
    }
}
