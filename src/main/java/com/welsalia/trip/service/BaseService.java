/*
 * Base service that posts chat notifications, one per sender. notifyWithWakeLock holds a partial
 * wake lock while postNotification loads the sender's avatar, raises that sender's unread count
 * and builds a notification that opens ChatActivity for that sender. The username-keyed maps
 * unreadCounts and notificationIds, together with the shared chatIntent and builder fields, carry
 * state across calls. As a result, a sender's later messages replace its earlier notification and
 * raise its number.
 */
package com.welsalia.trip.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.act.message.ChatActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class BaseService extends Service {

    /**
     * Starts at 2, so the first sender gets id 3, the next one 4, and each new username takes the
     * next id.
     */
    private int lastNotificationId = 2;
    private Map<String, Integer> unreadCounts = new HashMap<String, Integer>(2);
    private Map<String, Integer> notificationIds = new HashMap<String, Integer>(2);

    private NotificationManager notificationManager;
    private Intent chatIntent;
    private NotificationCompat.Builder builder;
    private Notification notification;

    protected PowerManager.WakeLock wakeLock;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Created once per service instance; notifyWithWakeLock acquires and releases it around
        // each post.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ChatService");

        initSystemServices();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    private void initSystemServices() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        chatIntent = new Intent(this, ChatActivity.class); // 点击跳转
    }

    protected void notifyWithWakeLock(String username, String nick, String headIcon, String message, boolean foreground) {
        // With foreground false nothing is posted and the wake lock is not taken.
        if (foreground) {
            wakeLock.acquire();
            postNotification(username, nick, headIcon, message);
            wakeLock.release();
        }
    }

    private void postNotification(String username, String nick, String headIcon, String message) {
        Bitmap largeBitmap = null;
        try {
            // get() blocks the calling thread until Glide delivers a 100x100 center-cropped bitmap
            // or fails; a failure leaves largeBitmap null, so the launcher icon is used instead.
            largeBitmap = Glide.with(TalneTorApplication.getAppContext()).load("http://image-server.example/" + headIcon).asBitmap().centerCrop().into(100, 100).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        if (largeBitmap == null) {
            Resources res = this.getResources();
            largeBitmap = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);
        }
        // Example: the first message from a user stores 1, so no number is shown; the second
        // stores 2, and setNumber(2) below applies.
        int count = unreadCounts.containsKey(username) ? unreadCounts.get(username) : 0;
        unreadCounts.put(username, ++count);

        // 昵称为空时，显示用户名
        String title = nick == null || nick.length() == 0 ? username : nick;

        // The username as data makes each sender's intent differ, so with request code 0 and
        // FLAG_UPDATE_CURRENT each sender gets its own PendingIntent, whose extras are refreshed
        // on every post.
        chatIntent.setData(Uri.parse(username));
        chatIntent.putExtra(ChatActivity.EXTRA_USERNAME, nick);
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(title) // 设置通知消息标题
                .setContentText(message) // 设置通知消息内容
                .setContentIntent(pendingIntent) // 点击跳转
                .setTicker("新消息")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT) // 设置该通知优先级
                .setAutoCancel(true) // 设置这个标志自动移除
                .setOngoing(false)
                .setLargeIcon(largeBitmap) // 设置标题图标
                .setSmallIcon(R.mipmap.ic_launcher); // 设置通知小ICON
        if (count > 1) {
            builder.setNumber(count);
        }
        notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        int notificationId;
        // Reusing the sender's id makes notify replace that sender's earlier notification instead
        // of adding another.
        if (notificationIds.containsKey(username)) {
            notificationId = notificationIds.get(username);
        } else {
            notificationId = ++lastNotificationId;
            notificationIds.put(username, notificationId);
        }
        notificationManager.notify(notificationId, notification);
    }
}
