/*
 * Keeps an activity bound to the XMPP chat service while it is in the foreground: onResume starts
 * and binds the service with a login action, and onPause unbinds. The service is started before
 * each bind so it keeps running after unbinding. Once bound, the shared ServiceConnection stores
 * the service and may log in from stored credentials. onLoginSuccess also logs in directly when
 * the service is already bound.
 */
package com.welsalia.trip.act;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.welsalia.trip.service.message.XmppService;
import com.talnetor.androidutils.resp.LoginRespInfo;
import com.talnetor.androidutils.utils.PrefUtils;

public abstract class BaseChatActivity extends BaseActivity {

    public XmppService xmppService;
    /**
     * After connecting, the service logs in again with the stored credentials if it is not already
     * connected and someone is logged in.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service connection is lost, so later code must null-check
            // xmppService.
            xmppService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            xmppService = ((XmppService.XmppBinder) service).getService();
            if (!xmppService.isConnected() && PrefUtils.getIsLogin()) {
                String userId = PrefUtils.getUserId();
                String pwd = PrefUtils.getPwd();
                xmppService.login(userId, pwd);
            }
        }
    };

    @Override
    protected void onLoginSuccess(LoginRespInfo loginrespInfo) {
        super.onLoginSuccess(loginrespInfo);
        // When not yet bound, the login happens instead in onServiceConnected, using the stored
        // credentials.
        if (xmppService != null)
            xmppService.login(loginrespInfo.getUserId(), loginrespInfo.getPassword());
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectXmpp();
    }

    public void handleIntentUri(Uri uri) {
        bindXmppServiceWithUri(uri);
    }

    protected void onPause() {
        super.onPause();
        unbindXmppService();
    }

    public void bindXmppServiceWithUri(Uri uri) {
        startService(new Intent(this, XmppService.class));
        Intent intent = new Intent(this, XmppService.class);
        intent.setData(uri);
        // BIND_AUTO_CREATE creates the service if needed; BIND_DEBUG_UNBIND keeps debug
        // information about unbind calls.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }

    public void connectXmpp() {
        startService(new Intent(this, XmppService.class));
        Intent intent = new Intent(this, XmppService.class);
        intent.setAction("com.welsalia.trip.LOGIN");
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }

    public void unbindXmppService() {
        try {
            // unbindService throws IllegalArgumentException when this connection is not bound;
            // that case is only logged.
            unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            Log.e("unbindXMPPService", e.toString());
        }
    }

}
