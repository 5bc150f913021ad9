/*
 * Chat service that keeps a ChatConnection, connects and logs in on background threads with the
 * stored user id and password, and alerts the user to new messages. Starting the service creates
 * the connection and loads the shared preferences; a boot action or a network change also triggers
 * a login when credentials are stored. Bound clients pass a data string, which is kept in
 * boundDataUris and compared with a sender's username, so notifyNewMessage posts no notification
 * for a sender whose chat is bound. Outgoing messages reconnect and log in before sending,
 * creating the connection first if there is none.
 */
package com.welsalia.trip.service.message;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.welsalia.trip.act.message.xmpp.ChatConnection;
import com.welsalia.trip.common.utils.XMPPUtils;
import com.welsalia.trip.receiver.message.XXBroadcastReceiver;
import com.welsalia.trip.service.BaseService;
import com.talnetor.androidutils.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class XmppService extends BaseService implements XXBroadcastReceiver.NetworkChangeListener {

    private SimpleDateFormat timeFormat;

    private SharedPreferences preferences;

    private long[] vibratePattern;

    private IBinder binder = new XmppBinder();

    private SoundPool soundPool;

    private Vibrator vibrator;

    private ActivityManager activityManager;

    // boundDataUris：正在聊天的用户列表。
    private HashSet<String> boundDataUris = new HashSet<String>();

    private ChatConnection connection;

    public class XmppBinder extends Binder {
        public XmppService getService() {
            return XmppService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        String dataUri = intent.getDataString();
        if (dataUri != null) {
            // onBind runs only for the first bind with a given intent, so later binds with the
            // same data are not seen here; onRebind covers binding again after all clients left.
            boundDataUris.add(dataUri);
        }
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

        String dataUri = intent.getDataString();
        if (dataUri != null) {
            boundDataUris.add(dataUri);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        String dataUri = intent.getDataString();
        if (dataUri != null) {
            boundDataUris.remove(dataUri);
        }
        // Returning true makes the system call onRebind, not onBind, when a client binds again, so
        // the data string is re-added there.
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Formats hours and minutes with no separator; for example, 21:05 becomes "2105".
        timeFormat = new SimpleDateFormat("HHmm", Locale.CHINA);

        soundPool = new SoundPool(20, AudioManager.STREAM_SYSTEM, 0);

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // No initial delay, vibrate 200 ms, pause 100 ms, vibrate 200 ms; it plays once, since
        // vibrate is called with repeat -1.
        vibratePattern = new long[]{0, 200, 100, 200};

        // 网络链接状态监听。
        XXBroadcastReceiver.listeners.add(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process was killed delivers a null intent, hence the check; only the
        // boot action triggers a login here.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())
                && TextUtils.equals(intent.getAction(), "com.way.action.BOOT_COMPLETED")) {
            if (connection == null) {
                initConnection();
            }
            String loginName = PrefUtils.getUserId();
            String password = PrefUtils.getPwd();
            if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(password)) {
                login(loginName, password);
            }
        }
        if (connection == null) {
            initConnection();
        }
        // preferences is assigned only here, so notifyNewMessage needs the service to have been
        // started before it is called.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return START_STICKY;
    }

    private void initConnection() {
        connection = new ChatConnection(this);
        // connect runs off the calling thread, and connection is assigned before that thread
        // starts, so callers see a non-null connection at once even while it is still connecting.
        new Thread() {
            @Override
            public void run() {
                connection.connect();
            }
        }.start();
    }

    public void login(final String account, final String password) {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (connection.isConnected()) {
                        connection.login(account, password);
                    } else {
                        // A dropped connection is re-established before login; an XmppException
                        // from either step is only printed.
                        connection.connect();
                        connection.login(account, password);
                    }
                } catch (ChatConnection.XmppException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * 网络状态改变的时候触发。
     */
    @Override
    public void onNetworkChange() {
        switch (XMPPUtils.getNetworkState(this)) {
            // State 0 leaves the connection alone; any other state logs in again if the session is
            // not authenticated and credentials are stored.
            case 0:
                break;
            default:
                if (!isConnected()) {
                    String loginName = PrefUtils.getUserId();
                    String password = PrefUtils.getPwd();
                    if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(password)) {
                        login(loginName, password);
                    }
                }
                break;
        }
    }

    public boolean isConnected() {
        // Reports authentication, not just a connection, so a connected but not logged-in session
        // counts as disconnected.
        return connection != null ? connection.isAuthenticated() : false;
    }

    public void notifyNewMessage(String username, String nick, String headIcon, String message) {
        // Each preference defaults to true, so with nothing saved the ringtone plays, the device
        // vibrates and a notification may be posted.
        if (preferences.getBoolean("message_alert", true)) {
            if (preferences.getBoolean("voice", true)) {
                Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notificationUri);
                ringtone.play();
            }
            if (preferences.getBoolean("vibrate", true)) {
                vibrator.vibrate(vibratePattern, -1);
            }

            if (!isAppInForeground()) {
                // Passes false, so nothing is posted, when a bound client's data string equals
                // this username.
                notifyWithWakeLock(username, nick, headIcon, message, boundDataUris.contains(username)?false:true);
            }
        }
    }

    /**
     * Without a connection, the message is saved through ChatConnection.saveMessage while a new
     * connection and login start in the background.
     */
    public void sendOrStoreMessage(String from, String fromnick, String headIcon, String message) {
        if (connection != null) {
            connection.addMessage(from, fromnick, headIcon, message);
        } else {
            initConnection();
            String loginName = PrefUtils.getUserId();
            String password = PrefUtils.getPwd();
            if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(password)) {
                login(loginName, password);
            }
            ChatConnection.saveMessage(this, getContentResolver(), from, fromnick, headIcon, message);
        }
    }

    public void sendMessage(String to, String message, final int action) {
        if (connection != null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (connection.isConnected()) {
                            connection.login(PrefUtils.getUserId(), PrefUtils.getPwd());
                        } else {
                            connection.connect();
                            connection.login(PrefUtils.getUserId(), PrefUtils.getPwd());
                        }
                    } catch (ChatConnection.XmppException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a failed login, since it follows the catch.
                    connection.sendMessage(to, message, action);
                }
            }.start();
        } else {
            // initConnection sets connection synchronously, so the call below takes the other
            // branch and cannot recurse again.
            initConnection();
            String loginName = PrefUtils.getUserId();
            String password = PrefUtils.getPwd();
            if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(password)) {
                login(loginName, password);
            }
            // The connection exists now: sent as above, once it has connected and logged in.
            sendMessage(to, message, action);
        }
    }

    public boolean isAppInForeground() {
        // Checks only the single top task: true when that task's top activity belongs to this
        // app's package.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        return runningTaskInfos.size() > 0 && TextUtils.equals(this.getPackageName(), runningTaskInfos.get(0).topActivity.getPackageName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on every destroy with an app-specific action; the listener is removed afterwards,
        // so the static list keeps no reference to a destroyed service.
        sendBroadcast(new Intent("com.welsalia.trip.startService"));

        // 取消网络连接状态监听。
        XXBroadcastReceiver.listeners.remove(this);
    }
}
