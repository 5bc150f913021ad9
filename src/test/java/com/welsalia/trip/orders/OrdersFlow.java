/*
 * Static helpers the order tests share for the pay path and for reading server state.
 * payThroughPlugin opens the channel screen from the intent the host just started. It drains that
 * screen's started-activity queue until a for-result start appears, and can mark the newest pay
 * order paid on both servers. It then runs the pay screen and feeds its result back, returning
 * what the plugin started next toward the host. reserve, order and confirmDialog wrap the app's
 * reservation call, a locked read of the API server's state and the latest alert's positive
 * button.
 */
package com.welsalia.trip.orders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.talnetor.androidutils.api.ReserveApi;
import com.talnetor.androidutils.resp.CreateReserveResp;
import com.unionpay.uppay.PayActivity;
import com.welsalia.plugin.activity.WelsaliaChannelActivity;
import com.welsalia.trip.AppFlow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import apiserver.Store;
import gateway.GatewayServer;

/** Steps of the order jobs between the app's screens, the plugin and the servers. */
final class OrdersFlow {

    private OrdersFlow() {
    }

    /**
     * The plugin's channel screen takes the order the host just started it with to the gateway stand-in
     * and on to the pay app the gateway picks; when {@code paid}, the test marks the order paid at the
     * gateway and the API server while the pay app is open. Returns what the plugin sends the host.
     */
    static Intent payThroughPlugin(Class<? extends Activity> host, boolean paid) throws Exception {
        // The channel screen is built from the very intent the host started it with, so it sees
        // whatever order extras the host put there.
        Activity channel = AppFlow.open(WelsaliaChannelActivity.class, AppFlow.started(WelsaliaChannelActivity.class));
        // A one-slot array because the lambda below can only assign through an effectively final
        // reference.
        ShadowActivity.IntentForResult[] payApp = new ShadowActivity.IntentForResult[1];
        AppFlow.waitFor("the pay app", () -> {
            do { // plain starts (requestCode -1) are recorded in the same queue
                payApp[0] = shadowOf(channel).getNextStartedActivityForResult();
            } while (payApp[0] != null && payApp[0].requestCode < 0);
            // Null means the channel screen has not asked for the pay app yet, so waitFor keeps
            // polling.
            return payApp[0] != null;
        });
        // Marking happens before the pay screen runs, so when the channel screen gets the result
        // both servers already hold the order that ApiServer.lastPayOrder returns as paid.
        if (paid) {
            GatewayServer.markPaid(ApiServer.lastPayOrder());
            ApiServer.markPaid(ApiServer.lastPayOrder());
        }
        // setup drives the pay screen through create, start and resume with the intent the channel
        // screen sent, so its result code and data can be read at once.
        Activity app = Robolectric.buildActivity(PayActivity.class, payApp[0].intent).setup().get();
        // Delivers that result to the channel screen as an activity result, under the same intent
        // it started the pay app with.
        shadowOf(channel).receiveResult(payApp[0].intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        return AppFlow.started(host);
    }

    /** A reservation made with the app's own call for the member logged in. */
    static String reserve(String serverNo, String unit, int count) throws Exception {
        // AppFlow.send hands its listener to the app's own createReserve and records the reply and
        // events; the count travels as a string.
        AppFlow.Rec<CreateReserveResp> reservation = AppFlow.send(l -> ReserveApi.getInstance().createReserve(
                RuntimeEnvironment.getApplication(), serverNo, "2030-01-02 10:00", unit, String.valueOf(count), l));
        // Fails with the recorded events so a refused or failed call shows why.
        assertTrue("no reservation: " + reservation.events, reservation.reply != null);
        return reservation.reply.getReserveNo();
    }

    static Store.Order order(String reserveNo) {
        // The read holds the state's monitor, the same lock ProviderTest takes when it adds
        // records.
        synchronized (ApiServer.state()) {
            return ApiServer.state().order(reserveNo);
        }
    }

    /** Answers the dialog the screen asked with its positive button. */
    static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
