/*
 * Shared user steps for the wallet and provider tests. They create server members, answer screens
 * started for a result, advance the main looper's clock, and put a finished activity through
 * pause, stop and destroy. The methods are independent and all static. member locks the server
 * state so its member count stays consistent.
 */
package com.welsalia.trip.wallet;

import static com.welsalia.trip.AppFlow.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.welsalia.trip.AppFlow;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.Store;

/** What a user does on the screens of the wallet and provider jobs. */
public final class Steps {

    private Steps() {
    }

    /** A new member of the server (accounts 31xxxxxx, numbers 13931xxxxxx), with this balance and real-name status. */
    public static Store.Member member(double balance, String realnameStatus) {
        // The count and the new member are taken under the state's lock, so two members never get
        // the same n; n = 0 gives mobile 13931000000.
        synchronized (ApiServer.state()) {
            int n = ApiServer.state().members.size();
            Store.Member m = AppFlow.member(String.valueOf(13931000000L + n), "会员" + n);
            m.balance = balance;
            m.realnameStatus = realnameStatus;
            // Real-name status "3" makes the member type 1; any other status gives 0.
            m.memberType = "3".equals(realnameStatus) ? 1 : 0;
            return m;
        }
    }

    /** The screen host started for a result: the user taps text there, and its result goes back. */
    public static void pick(Activity host, String text) throws Exception {
        // The request intent is peeked before next() takes the screen, so returned can send the
        // result back for that request.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity picker = next();
        tap(picker, text);
        returned(host, asked, picker);
    }

    /** Lets the main looper's clock run on, as time passes on a phone. */
    public static void later(int seconds) {
        // idleFor moves the clock forward and runs every task that falls due, such as countdowns
        // and delayed toasts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    /** The phone destroys a screen that finished (Robolectric leaves it alive). */
    public static void destroyed(Activity a) {
        // Calls the lifecycle in the order a phone would: pause, stop, destroy.
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(a);
        phone.callActivityOnStop(a);
        phone.callActivityOnDestroy(a);
    }
}
