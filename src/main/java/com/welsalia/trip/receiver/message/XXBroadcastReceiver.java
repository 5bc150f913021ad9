/*
 * One receiver for two jobs. A connectivity broadcast is relayed to every listener in the static
 * listeners collection. A boot-completed broadcast, or the app's own
 * "com.welsalia.trip.startService" broadcast, starts XmppService.
 */
package com.welsalia.trip.receiver.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.welsalia.trip.service.message.XmppService;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Tells the registered listeners about network changes, and (re)starts the chat service after boot
 * or when the running service was destroyed.
 */
public class XXBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static and public, so it outlives any receiver instance and is shared by every caller;
     * listeners must add and remove themselves.
     */
    public static Collection<NetworkChangeListener> listeners = new ArrayList<NetworkChangeListener>();

    public interface NetworkChangeListener {
        void onNetworkChange();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The loop runs over a copy, so a listener that removes itself or adds another during
            // its callback does not cause ConcurrentModificationException.
            for (NetworkChangeListener listener : new ArrayList<NetworkChangeListener>(listeners)) {
                listener.onNetworkChange();
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action) || "com.welsalia.trip.startService".equals(action)) {
            // Both triggers send XmppService the same action, so the service's intent looks the
            // same after a boot and after the app's own request.
            Intent service = new Intent(context, XmppService.class);
            service.setAction("com.way.action.BOOT_COMPLETED");
            context.startService(service);
        }
    }
}
