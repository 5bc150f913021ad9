/*
 * Runs a chat end to end inside one Robolectric app. The tourist opens a provider's service, sends
 * a message from ChatActivity and waits until it is delivered. The test then logs the same app in
 * as the provider, opens the home screen, waits for the notification and opens the chat from the
 * notification's intent. Both logins go to the in-process server held by the class rule.
 */
package com.welsalia.trip.messages;

import static com.welsalia.trip.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welsalia.trip.R;
import com.welsalia.trip.ServerRule;
import com.welsalia.trip.act.HomeActivity;
import com.welsalia.trip.act.message.ChatActivity;
import com.welsalia.trip.act.service.ServiceInfoActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.Store;

/** Job 17: chat with a provider, through the chat server, to the provider's phone. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * One server for every test in the class, so anything stored on it lasts until the class
     * finishes.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    /** The phone's notification sound, which the chat service plays for a new message. */
    @Before
    public void sound() {
        // Runs before each test, so the chat service has a sound to play.
        notificationSound();
    }

    @Test
    public void aMessageFromTheServicePageReachesTheProviderWhoseNotificationOpensTheChat() throws Exception {
        Store.Member guide = member("13939170001", "向导小陈"), me = member("13939170002", "游客小何");   // accounts 39170001, 39170002
        Store.Service v = new Store.Service();
        v.serverNo = "S9171";
        v.accountNo = guide.accountNo;
        v.contentType = "0";
        v.content = "老城区美食半日游";
        v.coverType = "0";
        v.amount = "90";
        v.unit = "1";
        v.startStatus = "1";
        // The services list belongs to the server, so the new service is added under its state
        // lock.
        synchronized (ApiServer.state()) {
            ApiServer.state().services.add(v);
        }
        login(guide.mobileNo);   // the provider has used the app before
        login(me.mobileNo);
        ServiceInfoActivity info = service(v.serverNo);
        waitFor("the service", () -> texts(info).contains("老城区美食半日游"));
        // layout4 on the service page opens the chat with the service's provider; next() returns
        // that started screen.
        info.findViewById(R.id.layout4).performClick();
        ChatActivity chat = (ChatActivity) next();
        assertTrue(texts(chat), texts(chat).contains("向导小陈"));
        // Sending needs the chat connection, so the test waits until xmppService exists and
        // reports that it is connected.
        waitFor("the chat login", () -> chat.xmppService != null && chat.xmppService.isConnected());
        ((EditText) chat.findViewById(R.id.et_message)).setText("明天上午有空吗？");
        chat.findViewById(R.id.btn_send).performClick();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.rv_chat);
        // The message text alone is not enough: the first row's resend icon must also be GONE,
        // which shows the send did not fail.
        waitFor("the sent message", () -> texts(list).contains("明天上午有空吗？")
                && list.getChildAt(0).findViewById(R.id.iv_resend).getVisibility() == View.GONE);

        login(guide.mobileNo);   // the provider's phone: the app starts and the chat logs in
        open(HomeActivity.class, null);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until at least one notification is posted, then checks the first one's title (the
        // sender's nick) and its text.
        waitFor("the notification", () -> shadowOf(manager).getAllNotifications().size() > 0);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("游客小何", shadowOf(n).getContentTitle().toString());
        assertEquals("明天上午有空吗？", shadowOf(n).getContentText().toString());
        // Opens ChatActivity with the intent saved inside the notification's PendingIntent, as a
        // tap on the notification would.
        ChatActivity theirs = open(ChatActivity.class, shadowOf(n.contentIntent).getSavedIntent());
        waitFor("the received message", () -> texts(theirs).contains("明天上午有空吗？"));
        assertEquals(me.accountNo + "@127.0.0.1", theirs.getIntent().getDataString());
    }
}
