package com.welsalia.plugin;

import static org.junit.Assert.assertNotNull;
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
        ShadowActivity.IntentForResult payApp = null;
        for (int i = 0; i < 300 && payApp == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            do { // started activities are recorded app-wide: skip plain startActivity calls (requestCode -1)
                payApp = shadowOf(channel).getNextStartedActivityForResult();
            } while (payApp != null && payApp.requestCode < 0);
            if (payApp == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("the channel screen never started a payment app", payApp);
        Activity app = Robolectric.buildActivity(
                Class.forName(payApp.intent.getComponent().getClassName()).asSubclass(Activity.class), payApp.intent)
                .setup().get();
        shadowOf(channel).receiveResult(payApp.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(channel).getNextStartedActivity();
    }

    /** Waits until the plugin starts a screen, and starts it as the phone does. */
    static Activity next() throws Exception {
        Intent[] next = new Intent[1];
        AppFlow.waitFor("a screen", () -> (next[0] = shadowOf(AppFlow.app()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Class.forName(className(next[0])).asSubclass(Activity.class), next[0]).setup().get();
    }

    static String className(Intent intent) {
        ComponentName component = intent.getComponent();
        return component == null ? null : component.getClassName();
    }
}
