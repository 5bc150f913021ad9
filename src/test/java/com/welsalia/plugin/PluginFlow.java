/*
 * Helpers that move a plugin test from one screen to the next, because Robolectric records started
 * activities without launching them. payThroughChannel builds the channel screen, finds the
 * activity it started for a result, builds that pay app activity and feeds its result back. next
 * and className turn the app-wide record of started intents into built activities.
 */
package com.welsalia.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.welsalia.plugin.activity.WelsaliaChannelActivity;
import com.welsalia.trip.AppFlow;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Steps the phone does between the plugin's screens, shared by the plugin's job tests. */
final class PluginFlow {

    /**
     * Runs the channel screen on the order the host started it with, waits (idling the main looper)
     * until it hands the order to the payment app the gateway picked, lets that app's screen answer,
     * and returns the result intent the plugin then sends back to the host.
     */
    static Intent payThroughChannel(Intent channelIntent) throws Exception {
        WelsaliaChannelActivity channel = Robolectric.buildActivity(WelsaliaChannelActivity.class, channelIntent)
                .setup().get();
        // A one-element array lets the lambda passed to waitFor hand back the intent it found.
        ShadowActivity.IntentForResult[] payApp = new ShadowActivity.IntentForResult[1];
        AppFlow.waitFor("the channel screen to start a payment app", () -> {
            do { // started activities are recorded app-wide: skip plain startActivity calls (requestCode -1)
                payApp[0] = shadowOf(channel).getNextStartedActivityForResult();
            } while (payApp[0] != null && payApp[0].requestCode < 0);
            return payApp[0] != null;
        });
        // The pay app's class is loaded by name from the recorded component, and setup runs its
        // lifecycle so it can set its result.
        Activity app = Robolectric.buildActivity(
                Class.forName(payApp[0].intent.getComponent().getClassName()).asSubclass(Activity.class), payApp[0].intent)
                .setup().get();
        // receiveResult delivers the pay app's result code and data to the channel's
        // onActivityResult, paired with the original request through its intent.
        shadowOf(channel).receiveResult(payApp[0].intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        // Idling lets anything the channel posted while handling the result run before the next
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This is null if the channel started nothing after the result.
        return shadowOf(channel).getNextStartedActivity();
    }

    /** Waits until the plugin starts a screen, and starts it as the phone does. */
    static Activity next() throws Exception {
        Intent[] next = new Intent[1];
        // Reads the application's record of started activities, so starts from any activity count,
        // and each call consumes one.
        AppFlow.waitFor("a screen", () -> (next[0] = shadowOf(AppFlow.app()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Class.forName(className(next[0])).asSubclass(Activity.class), next[0]).setup().get();
    }

    static String className(Intent intent) {
        ComponentName component = intent.getComponent();
        // Returns null for an intent with no explicit component.
        return component == null ? null : component.getClassName();
    }
}
