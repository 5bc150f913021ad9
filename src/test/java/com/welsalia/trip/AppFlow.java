/*
 * Shared steps for the app's job tests, acting as the phone and the user through Robolectric. The
 * helpers start screens from recorded intents, idle the main looper until a condition holds, and
 * tap and type by visible text. They also hand activity results and permission answers back and
 * seed the ApiServer state. Most helpers build on waitFor, which polls with looper idling and real
 * sleeps, and on texts and find, which walk a view tree and skip anything not VISIBLE. login and
 * send drive the app's own API calls through Rec, a listener that records callbacks, and
 * NewProcess clears static leftovers between tests that share a JVM.
 */
package com.welsalia.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.resp.LoginRespInfo;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.SmsType;
import com.talnetor.androidutils.utils.Utils;
import com.unionpay.uppay.PayActivity;
import com.welsalia.trip.act.HomeActivity;
import com.welsalia.trip.act.service.ServiceInfoActivity;
import com.welsalia.trip.service.message.XmppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import apiserver.ApiServer;
import apiserver.Store;

/** What the phone and the user do between the app's screens in the job tests. */
public final class AppFlow {

    /**
     * The private constructor leaves only static helpers.
     */
    private AppFlow() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper (where replies are handed) until the condition holds, for 15 s at most. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 300 tries with a 50 ms sleep give the 15 s limit; the sleep lets background threads post
        // their replies, and each idle runs what they have posted.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // A last check after the final try turns a timeout into an assertion failure that names
        // what was awaited.
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /**
     * A phone starts the chat service and hands bindService its real binder; Robolectric only records
     * the start and hands a null binder unless told.
     */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        // startCommand(0, 1) passes flags 0 and start id 1 after create, so the service runs as a
        // started service before it is bound.
        XmppService service = Robolectric.buildService(XmppService.class).create().startCommand(0, 1).get();
        // Registering the binder from onBind makes any later bindService for XmppService receive
        // this instance's binder, and controller calls this before every screen.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppService.class),
                service.onBind(new Intent()));
    }

    /** Starts a screen with the intent the app uses, as the phone does. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return controller(screen, intent).get();
    }

    /** A service's page, started with its serverNo as the app's lists start it. */
    public static ServiceInfoActivity service(String serverNo) {
        return open(ServiceInfoActivity.class, new Intent(app(), ServiceInfoActivity.class).putExtra("serverNo", serverNo));
    }

    /** Starts a screen as open does, and keeps its controller (for onNewIntent, pause and resume). */
    public static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        bindServices();
        // A null intent stands for the plain explicit intent for the screen, with no extras.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Starts the screen the app asked for last, as the phone does; fails when it asked for none. */
    public static Activity next() throws Exception {
        // Takes and removes the oldest recorded start, so two calls open two different screens or
        // fail.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("the app started no screen", intent != null);
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Lets time pass on the phone until the app starts a screen, and opens it as the phone does. */
    public static Activity next(Class<? extends Activity> expected) throws Exception {
        waitFor(expected.getSimpleName(), () -> {
            // Advancing the looper clock by 100 ms each poll lets delayed posts fire, not only the
            // ones already queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app()).peekNextStartedActivity();
            // An intent with no component is taken to be the permission dialog: it is consumed and
            // the wait goes on, so the screen's request stays unanswered.
            if (next != null && next.getComponent() == null) {
                shadowOf(app()).getNextStartedActivity();   // the system's permission dialog: left unanswered
                return false;
            }
            return next != null;
        });
        Activity screen = next();
        // Fails when the app opened a different screen from the one the test expects.
        assertEquals(expected, screen.getClass());
        return screen;
    }

    /**
     * Waits until the app starts a screen, checks it is this screen and returns the intent it started it
     * with; skips the pay app, which the plugin's channel screen starts for a result (a test starts it itself).
     */
    public static Intent started(Class<? extends Activity> screen) throws Exception {
        Intent[] intent = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            do {
                // Consumes starts until one is not the pay activity, so pay-activity intents are
                // dropped for good and a test that needs one must read it first.
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (intent[0] != null && PayActivity.class.getName().equals(intent[0].getComponent().getClassName()));
            return intent[0] != null;
        });
        // Compares by class name because the target screen is not built here.
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** The phone hands the result of screen (started by host with the intent asked) back to host. */
    public static void returned(Activity host, Intent asked, Activity screen) {
        // The result is paired with the request through the intent, so asked must be the intent
        // recorded when host started screen.
        shadowOf(host).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The user taps "allow" on the system's permission dialog. */
    public static void allow(Activity screen) {
        // Grants every permission of the screen's last request app-wide, so later permission
        // checks pass as well.
        String[] perms = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(perms);
        int[] granted = new int[perms.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Calls the screen's callback directly with the request's own code and every entry
        // granted.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, perms, granted);
    }

    /** Logs m in, opens the home screen and its "my" tab ("me"), and taps the entry with this id there. */
    public static Activity fromMe(Store.Member m, int entry) throws Exception {
        login(m.mobileNo);
        // Location is granted before the home screen opens, so the home screen finds it already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return fromMe(open(HomeActivity.class, null), entry);
    }

    public static Activity fromMe(HomeActivity home, int entry) throws Exception {
        home.findViewById(R.id.my).performClick();
        // The tab's content appears only after the click is handled, so the entry is looked up by
        // waiting.
        waitFor("me", () -> home.findViewById(entry) != null);
        home.findViewById(entry).performClick();
        // The entry's click is expected to start a screen, and next fails if none was started.
        return next();
    }

    /** Every text shown under a view, a line each. */
    public static String texts(View view) {
        // A hidden text view adds nothing, and a visible one adds its text and a line break.
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder builder = new StringBuilder();
        // Children of a hidden group are skipped even when they are visible themselves, so a
        // visible layout holding texts "A" and hidden "B" gives "A\n".
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static void shows(Activity screen, String text) throws Exception {
        waitFor("\"" + text + "\"", () -> texts(screen).contains(text));
    }

    public static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    public static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    /** The shown text view under this view whose text starts with this text, or whose hint is this text. */
    public static TextView find(View view, String text) {
        // An invisible view hides its whole subtree, so neither it nor its children can match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches on a prefix of the text, so "请选择银行卡" also finds "请选择银行卡 >", or on an exact hint
        // for empty fields; String.valueOf turns a null hint into "null".
        if (view instanceof TextView && (((TextView) view).getText().toString().startsWith(text)
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return (TextView) view;
        }
        // The search is depth-first with children in order, so the first match in layout order
        // wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static TextView find(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    /** The user taps what shows this text (a row, a tab, a button) under root. */
    public static void tap(View root, String text) throws Exception {
        // Waits for the text to show, then climbs from the text view to its first clickable
        // ancestor, because rows and tabs often take the click on a parent.
        waitFor(text, () -> find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // Idling runs whatever the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity a, String text) throws Exception {
        tap(a.getWindow().getDecorView(), text);
    }

    /** The latest popup window (menu, share sheet), or null when none has shown. */
    public static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only the latest popup window is tracked, and its content view is returned rather than
        // the window.
        return window == null ? null : window.getContentView();
    }

    /** The first list under this view. */
    public static RecyclerView list(View view) {
        // Depth-first search returning the first RecyclerView found, which may be the view itself.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row shown at this position of a list, once laid out. */
    public static View row(RecyclerView list, int position) throws Exception {
        // A view holder exists only once its row is laid out, so the helper waits for it.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list row showing this text, or null, once the list has drawn its changed rows. */
    public static View row(RecyclerView list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));   // a frame: the list lays out its rows
        // Only attached children are searched, so rows scrolled off screen are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The user scrolls the list to its end, where loading the next page has failed, taps the failed row and
     * scrolls on to the list's end, where this text (of that page) shows.
     */
    public static void retryPage(RecyclerView list, String text) throws Exception {
        waitFor("the failed page", () -> {
            // Each poll scrolls to the last item, which makes the list ask for its next page and
            // show the failure row.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return row(list, "加载失败") != null;
        });
        // Tapping the failure row retries that page's load.
        row(list, "加载失败").performClick();
        waitFor(text, () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Waits for both the new page's text and the end-of-list marker, so the retry has
            // loaded and nothing else follows.
            return texts(list).contains(text) && texts(list).contains("没有更多数据了");
        });
    }

    /** Photos on the phone, in its gallery (MediaStore) where the picker looks. */
    public static void gallery(String... names) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : names) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The insert returns a content URI, and its DATA column gives the file path where the
            // JPEG is then written, so readers of that path find real image data.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            File f = new File(c.getString(0));
            c.close();
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                // Every photo is a 40x30 bitmap compressed as JPEG at quality 90.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /**
     * A member of the test's own, so the shared seeded members keep their likes, favourites and blacklists;
     * its account number is 3 and the last 7 digits of its mobile number.
     */
    public static Store.Member member(String mobileNo, String nickname) {
        Store.Member m = new Store.Member();
        // substring(4) keeps everything after the first four characters, so 13800000001 gives
        // account 30000001.
        m.accountNo = "3" + mobileNo.substring(4);
        m.mobileNo = mobileNo;
        m.countryId = "+86";
        m.nickname = nickname;
        // The shared ApiServer state is locked while it is changed, as services does too.
        synchronized (ApiServer.state()) {
            ApiServer.state().members.add(m);
        }
        return m;
    }

    /**
     * Twelve services of m on the server (serverNo "S", its account, "-", 1 to 12), showing text then 01 (the
     * oldest) to 12; on shelf ("1") or off it ("0": out of the home feed, which other tests page to its end).
     */
    public static void services(Store.Member m, String text, String startStatus) {
        synchronized (ApiServer.state()) {
            for (int i = 1; i <= 12; i++) {
                Store.Service v = new Store.Service();
                // For account 30000001 this gives serverNo S30000001-1 to S30000001-12.
                v.serverNo = "S" + m.accountNo + "-" + i;
                v.accountNo = m.accountNo;
                // %02d pads the index, so text "svc" gives svc01 to svc12 and the contents sort in
                // creation order.
                v.content = String.format("%s%02d", text, i);
                v.amount = "60";
                v.startStatus = startStatus;
                ApiServer.state().services.add(v);
            }
        }
    }

    /** The phone's notification sound, which the chat service plays for a new message. */
    public static void notificationSound() {
        // Registers media info with a 300 ms duration and no prepare delay for the default
        // notification sound, so the shadow MediaPlayer accepts that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * Logs a seeded member in through the app's own calls (SMS code from the server's outbox, login,
     * Utils.loginOkToSaveInfo), for jobs that start logged in.
     */
    public static LoginRespInfo login(final String mobileNo) throws Exception {
        // The interval is saved so finally can restore it even when the request fails.
        long interval = ApiServer.smsIntervalMs;
        ApiServer.smsIntervalMs = 0;   // tests of one JVM log the same seeded member in again within a minute
        try {
            send(l -> UserApi.getInstance().requestVerifyCode(RuntimeEnvironment.getApplication(), "+86", mobileNo,
                    SmsType.SMS_TYPE_LOGIN, "zh", l));
        } finally {
            ApiServer.smsIntervalMs = interval;
        }
        Rec<LoginRespInfo> r = send(l -> UserApi.getInstance().login(RuntimeEnvironment.getApplication(), mobileNo,
                "+86", ApiServer.lastSms(mobileNo), "zh", l));
        // The failure message lists the recorded events, for example a fail entry with its code.
        assertTrue("login failed: " + r.events, r.reply != null);
        // Saves the login as the app does after a successful login, so screens opened next see a
        // logged-in member.
        Utils.loginOkToSaveInfo(r.reply);
        return r.reply;
    }

    /** Makes one request with the app's own Api call, handing it a recording listener, and waits for its end (onStop). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Rec<T> send(Consumer<APIListener> call) throws Exception {
        Rec<T> rec = new Rec<>();
        call.accept(rec);
        // Waits for stop rather than complete, so a failed request also ends the wait, and the
        // caller checks reply or events.
        waitFor("the reply", () -> rec.events.contains("stop"));
        return rec;
    }

    /**
     * Each test is a new start of the app, in a new process on a phone. Robolectric gives each test a new
     * application and new folders but keeps the classes, so their statics, for all tests of a JVM; it calls
     * this before it sets up each test's application (listed in src/test/resources/META-INF/services).
     */
    public static final class NewProcess implements TestEnvironmentLifecyclePlugin {
        /**
         * Runs before each test's application is set up and clears statics that would otherwise
         * carry over from the previous test in the same JVM.
         */
        @Override
        public void onSetupApplicationState() {
            // FileProvider keeps the folders of each authority, from the test before, in a static map
            ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
            // the snackbar queue still holds the last snackbar of the test before, which never timed out
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(NewProcess.class.getClassLoader(),
                    "android.support.design.widget.SnackbarManager"), "snackbarManager", null);
        }
    }

    /** What one request handed its listener, in order: start, complete | fail CODE MSG, stop; and the reply. */
    public static class Rec<T> extends APIListener<T> {
        /**
         * Events are kept in arrival order, so a failing request gives start, then fail CODE MSG,
         * then stop.
         */
        public final List<String> events = new ArrayList<>();
        /**
         * Set only by onComplete, and null after a failure.
         */
        public T reply;

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onComplete(T t) {
            reply = t;
            events.add("complete");
        }

        @Override
        public void onFail(String msg, String code) {
            // onFail takes msg first, but the recorded line puts code before msg.
            events.add("fail " + code + " " + msg);
        }

        @Override
        public void onStop() {
            events.add("stop");
        }
    }
}
