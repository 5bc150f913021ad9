package com.welsalia.trip.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnetor.androidutils.api.ReserveApi;
import com.talnetor.androidutils.resp.CreateReserveResp;
import com.talnetor.androidutils.utils.APIListener;
import com.unionpay.uppay.PayActivity;
import com.welsalia.plugin.activity.WelsaliaChannelActivity;
import com.welsalia.trip.AppFlow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;
import gateway.GatewayServer;

/** Steps of the order jobs between the app's screens, the plugin and the servers. */
final class OrdersFlow {

    private OrdersFlow() {
    }

    /**
     * Waits until the app starts a screen and returns the intent it started it with; skips the pay app,
     * which the channel screen starts for a result (the test starts it itself).
     */
    static Intent started(Class<? extends Activity> screen) throws Exception {
        Intent[] intent = new Intent[1];
        AppFlow.waitFor(screen.getSimpleName(), () -> {
            do {
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (intent[0] != null && PayActivity.class.getName().equals(intent[0].getComponent().getClassName()));
            return intent[0] != null;
        });
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** Starts the screen the app starts next as the phone does, keeping its controller (for onNewIntent). */
    static <T extends Activity> ActivityController<T> next(Class<T> screen) throws Exception {
        Intent intent = started(screen);
        AppFlow.bindServices();
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * The plugin's channel screen takes the order the host just started it with to the gateway stand-in
     * and on to the pay app the gateway picks; when {@code paid}, the test marks the order paid at the
     * gateway and the API server while the pay app is open. Returns what the plugin sends the host.
     */
    static Intent payThroughPlugin(Class<? extends Activity> host, boolean paid) throws Exception {
        WelsaliaChannelActivity channel = next(WelsaliaChannelActivity.class).get();
        ShadowActivity.IntentForResult[] payApp = new ShadowActivity.IntentForResult[1];
        AppFlow.waitFor("the pay app", () -> {
            do { // plain starts (requestCode -1) are recorded in the same queue
                payApp[0] = shadowOf(channel).getNextStartedActivityForResult();
            } while (payApp[0] != null && payApp[0].requestCode < 0);
            return payApp[0] != null;
        });
        if (paid) {
            GatewayServer.markPaid(ApiServer.lastPayOrder());
            ApiServer.markPaid(ApiServer.lastPayOrder());
        }
        Activity app = Robolectric.buildActivity(PayActivity.class, payApp[0].intent).setup().get();
        shadowOf(channel).receiveResult(payApp[0].intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        return started(host);
    }

    /** A reservation made with the app's own call for the member logged in. */
    static String reserve(String serverNo, String unit, int count) throws Exception {
        Object[] result = new Object[1];
        ReserveApi.getInstance().createReserve(RuntimeEnvironment.getApplication(), serverNo, "2030-01-02 10:00", unit,
                String.valueOf(count), new APIListener<CreateReserveResp>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(CreateReserveResp resp) {
                        result[0] = resp.getReserveNo();
                    }

                    @Override
                    public void onFail(String msg, String code) {
                        result[0] = new AssertionError(code + " " + msg);
                    }
                });
        AppFlow.waitFor("the reservation", () -> result[0] != null);
        if (result[0] instanceof AssertionError) {
            throw (AssertionError) result[0];
        }
        return (String) result[0];
    }

    static Store.Order order(String reserveNo) {
        synchronized (ApiServer.state()) {
            return ApiServer.state().order(reserveNo);
        }
    }

    /** The list row showing this text, or null, once the list has drawn its changed rows. */
    static View row(RecyclerView list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));   // a frame: the list lays out its rows
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppFlow.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Answers the dialog the screen asked with its positive button. */
    static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
