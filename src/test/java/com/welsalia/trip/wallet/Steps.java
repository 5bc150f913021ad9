package com.welsalia.trip.wallet;

import static com.welsalia.trip.AppFlow.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welsalia.trip.R;
import com.welsalia.trip.act.HomeActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.Store;

/** What a user does on the screens of the wallet and provider jobs. */
public final class Steps {

    private Steps() {
    }

    /** A new member of the server (numbers 1391xxxxxxx), with this balance and real-name status. */
    public static Store.Member member(double balance, String realnameStatus) {
        Store.Member m = new Store.Member();
        synchronized (ApiServer.state()) {
            int n = ApiServer.state().members.size();
            m.accountNo = String.valueOf(31000000 + n);
            m.mobileNo = String.valueOf(13910000000L + n);
            m.countryId = "+86";
            m.nickname = "会员" + n;
            m.balance = balance;
            m.realnameStatus = realnameStatus;
            m.memberType = "3".equals(realnameStatus) ? 1 : 0;
            ApiServer.state().members.add(m);
        }
        return m;
    }

    /** Logs m in, opens the home screen and its "my" tab ("me"), and taps the entry with this id there. */
    public static Activity fromMe(Store.Member m, int entry) throws Exception {
        login(m.mobileNo);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return fromMe(open(HomeActivity.class, null), entry);
    }

    public static Activity fromMe(HomeActivity home, int entry) throws Exception {
        home.findViewById(R.id.my).performClick();
        waitFor("me", () -> home.findViewById(entry) != null);
        home.findViewById(entry).performClick();
        return next();
    }

    /** The user taps what shows this text (a row, a tab, a button) under root. */
    public static void tap(View root, String text) throws Exception {
        waitFor(text, () -> find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity a, String text) throws Exception {
        tap(a.getWindow().getDecorView(), text);
    }

    /** The screen host started for a result: the user taps text there, and its result goes back. */
    public static void pick(Activity host, String text) throws Exception {
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity picker = next();
        tap(picker, text);
        returned(host, asked, picker);
    }

    /** The phone hands the result of screen (started by host with the intent asked) back to host. */
    public static void returned(Activity host, Intent asked, Activity screen) {
        shadowOf(host).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Lets the main looper's clock run on, as time passes on a phone. */
    public static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    /** The phone destroys a screen that finished (Robolectric leaves it alive). */
    public static void destroyed(Activity a) {
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(a);
        phone.callActivityOnStop(a);
        phone.callActivityOnDestroy(a);
    }
}
