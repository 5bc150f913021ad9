package com.welsalia.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.LoginRespInfo;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.SOG;
import com.talnetor.androidutils.utils.Utils;
import com.welsalia.trip.service.message.XmppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** What the phone and the user do between the app's screens in the job tests. */
public final class AppFlow {

    private AppFlow() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper (where replies are handed) until the condition holds, for 15 s at most. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /**
     * A phone starts the chat service and hands bindService its real binder; Robolectric only records
     * the start and hands a null binder unless told.
     */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        XmppService service = Robolectric.buildService(XmppService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppService.class),
                service.onBind(new Intent()));
    }

    /** Starts a screen with the intent the app uses, as the phone does. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        bindServices();
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen the app asked for last, as the phone does; fails when it asked for none. */
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("the app started no screen", intent != null);
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Lets time pass on the phone until the app starts a screen, and opens it as the phone does. */
    public static Activity next(Class<? extends Activity> expected) throws Exception {
        waitFor(expected.getSimpleName(), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app()).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(app()).getNextStartedActivity();   // the system's permission dialog: left unanswered
                return false;
            }
            return next != null;
        });
        Activity screen = next();
        assertEquals(expected, screen.getClass());
        return screen;
    }

    /** Every text shown under a view, a line each. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder builder = new StringBuilder();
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
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (((TextView) view).getText().toString().startsWith(text)
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return (TextView) view;
        }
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

    /** The first list under this view. */
    public static RecyclerView list(View view) {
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

    /** Photos on the phone, in its gallery (MediaStore) where the picker looks. */
    public static void gallery(String... names) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : names) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            File f = new File(c.getString(0));
            c.close();
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /**
     * Logs a seeded member in through the app's own calls (SMS code from the server's outbox, login,
     * Utils.loginOkToSaveInfo), for jobs that start logged in.
     */
    public static LoginRespInfo login(final String mobileNo) throws Exception {
        final Object[] result = new Object[1];
        long interval = ApiServer.smsIntervalMs;
        ApiServer.smsIntervalMs = 0;   // tests of one JVM log the same seeded member in again within a minute
        try {
            UserApi.getInstance().requestVerifyCode(RuntimeEnvironment.getApplication(), "+86", mobileNo,
                    SOG.SMS_TYPE_LOGIN, "zh", new Listener<BaseResp>(result));
            waitFor("the SMS code", () -> result[0] != null);
        } finally {
            ApiServer.smsIntervalMs = interval;
        }
        result[0] = null;
        UserApi.getInstance().login(RuntimeEnvironment.getApplication(), mobileNo, "+86", ApiServer.lastSms(mobileNo),
                "zh", new Listener<LoginRespInfo>(result));
        waitFor("the login reply", () -> result[0] != null);
        assertTrue("login failed: " + result[0], result[0] instanceof LoginRespInfo);
        Utils.loginOkToSaveInfo((LoginRespInfo) result[0]);
        return (LoginRespInfo) result[0];
    }

    /**
     * Each test is a new start of the app, in a new process on a phone. Robolectric gives each test a new
     * application and new folders but keeps the classes, so their statics, for all tests of a JVM; it calls
     * this before it sets up each test's application (listed in src/test/resources/META-INF/services).
     */
    public static final class NewProcess implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            // FileProvider keeps the folders of each authority, from the test before, in a static map
            ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
            // the snackbar queue still holds the last snackbar of the test before, which never timed out
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(NewProcess.class.getClassLoader(),
                    "android.support.design.widget.SnackbarManager"), "snackbarManager", null);
        }
    }

    /** Keeps the reply, or the failure's code and message, in result[0]. */
    private static class Listener<T> extends APIListener<T> {
        private final Object[] result;

        Listener(Object[] result) {
            this.result = result;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(T t) {
            result[0] = t;
        }

        @Override
        public void onFail(String msg, String code) {
            result[0] = code + " " + msg;
        }
    }
}
