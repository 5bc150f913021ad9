/*
 * Holds one Smack XMPPTCPConnection for XmppService. connect must succeed before login, and
 * sendMessage does nothing until login has succeeded. Incoming chat stanzas flow through onMessage
 * and addMessage: saveMessage writes a ChatProvider row and refreshes the MsgListManager entry
 * through updateConversation, then the service notifies the user. Outgoing messages are queued on
 * a single background thread, sent with a sender element carrying nick and icon, and then mark
 * their own row READ 1. connect and login synchronize on this instance, so they cannot overlap.
 */
package com.welsalia.trip.act.message.xmpp;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talnetor.androidutils.api.BaseApi;
import com.talnetor.androidutils.utils.PrefUtils;
import com.welsalia.trip.R;
import com.welsalia.trip.act.message.chat.ChatConstants;
import com.welsalia.trip.messagelist.MsgListManager;
import com.welsalia.trip.model.message.MsgListModel;
import com.welsalia.trip.service.message.XmppService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.parts.Resourcepart;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat connection of XmppService: one XMPP client session (Smack, TCP) to BaseApi.serverHost /
 * port, with the domain BaseApi.localHost that the screens put in the JIDs. Received chat messages
 * are stored in ChatProvider and announced by the service; sent ones mark their stored row as
 * delivered (read = 1).
 */
public class ChatConnection {

    private static final String TAG = "ChatConnection";
    /**
     * Every sent message carries the sender's nickname and avatar path in this element, so that
     * the receiver can show them.
     */
    private static final String SENDER_ELEMENT = "sender";
    /**
     * onMessage looks for the same element name and namespace, so both sides must agree or the
     * nickname and avatar are lost.
     */
    private static final String SENDER_NAMESPACE = "urn:xmpp:trip:sender";
    private static final String RESOURCE = "android";

    /**
     * Thrown by login; the cause is null when the failure is only that no connection exists.
     */
    public static class XmppException extends Exception {
        public XmppException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final XmppService service;
    /**
     * Created once in connect and never reset to null, so after disconnect a later connect
     * reconnects the same object with its listener still attached.
     */
    private XMPPTCPConnection connection;
    /**
     * A single thread runs queued sends one at a time, so messages go out in the order sendMessage
     * was called.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public ChatConnection(XmppService service) {
        this.service = service;
    }

    /**
     * Opens the stream to the server; failures are only logged, and isConnected stays false.
     */
    public synchronized void connect() {
        try {
            // The listener is attached only when the connection is created, so reconnecting never
            // registers it twice.
            if (connection == null) {
                XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                        .setXmppDomain(BaseApi.localHost)
                        .setHostAddressByNameOrIp(BaseApi.serverHost)
                        .setPort(BaseApi.port)
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                        .build();
                connection = new XMPPTCPConnection(config);
                // Async listeners run off the main thread; MessageTypeFilter.CHAT passes only
                // chat-type messages, which is why the cast to Message holds.
                connection.addAsyncStanzaListener(new StanzaListener() {
                    @Override
                    public void processStanza(Stanza stanza) {
                        onMessage((Message) stanza);
                    }
                }, MessageTypeFilter.CHAT);
            }
            // Connecting is skipped when the stream is already up, so repeated calls are harmless.
            if (!connection.isConnected()) {
                connection.connect();
            }
        } catch (Exception e) {
            Log.e(TAG, "connect: " + e);
        }
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public boolean isAuthenticated() {
        return connection != null && connection.isAuthenticated();
    }

    /**
     * Logs in once connected; does nothing when already logged in. A fixed resource makes a new
     * login replace an older session of the same account.
     */
    public synchronized void login(String user, String password) throws XmppException {
        // The early return comes before the connection check, so a session that is already
        // authenticated never throws.
        if (isAuthenticated()) {
            return;
        }
        if (!isConnected()) {
            throw new XmppException("not connected", null);
        }
        try {
            connection.login(user, password, Resourcepart.from(RESOURCE));
        } catch (Exception e) {
            throw new XmppException("login failed", e);
        }
    }

    public void disconnect() {
        // The connection is copied to a local so that the thread closes exactly this instance;
        // running on a new thread keeps the caller from waiting while the stream closes.
        final XMPPTCPConnection old = connection;
        if (old != null) {
            new Thread() {
                @Override
                public void run() {
                    old.disconnect();
                }
            }.start();
        }
    }

    private void onMessage(Message message) {
        // Messages with no body or no sender are dropped without storing anything.
        if (message.getBody() == null || message.getFrom() == null) {
            return;
        }
        String nick = null;
        String headIcon = null;
        StandardExtensionElement sender = message.getExtension(SENDER_ELEMENT, SENDER_NAMESPACE);
        if (sender != null) {
            nick = sender.getAttributeValue("nick");
            headIcon = sender.getAttributeValue("icon");
        }
        // asBareJid drops the resource, for example "1001@host/android" becomes "1001@host", which
        // matches the JIDs the chat screens query by.
        addMessage(message.getFrom().asBareJid().toString(), nick, headIcon, message.getBody());
    }

    /**
     * Stores a received message and lets the service alert the user.
     */
    public void addMessage(String from, String fromNick, String headIcon, String message) {
        // The row is stored, and the list entry updated, before the service is told, so a
        // notification never points at a message that is not yet saved.
        saveMessage(service, service.getContentResolver(), from, fromNick, headIcon, message);
        service.notifyNewMessage(from, fromNick, headIcon, message);
    }

    /**
     * Sends message to the JID to, in the background. action is the _id of the own row that
     * holds this message (stored unread by the chat screen); once the server has it the row is
     * marked read, i.e. delivered. Unsent rows stay unread and show the resend icon.
     */
    public void sendMessage(final String to, final String message, final int action) {
        // Nick and avatar are read on the calling thread when the send is queued, not when the
        // task runs.
        final String nick = PrefUtils.getNickName();
        final String icon = PrefUtils.getCachedAvatarPath();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // When not logged in the task returns silently, and the row stays READ 0, so the
                // chat screen keeps offering a resend.
                if (!isAuthenticated()) {
                    return;
                }
                try {
                    StandardExtensionElement.Builder senderInfo = StandardExtensionElement.builder(SENDER_ELEMENT, SENDER_NAMESPACE);
                    // A null value leaves its attribute out, and the receiver's getAttributeValue
                    // then yields null.
                    if (nick != null) senderInfo.addAttribute("nick", nick);
                    if (icon != null) senderInfo.addAttribute("icon", icon);
                    Message stanza = connection.getStanzaFactory().buildMessageStanza()
                            .ofType(Message.Type.chat)
                            .to(to)
                            .setBody(message)
                            .addExtension(senderInfo.build())
                            .build();
                    // The row is marked only if sendStanza threw nothing; any failure is logged
                    // and leaves READ 0. For action 42 the updated URI is CONTENT_URI with /42
                    // appended.
                    connection.sendStanza(stanza);
                    ContentValues values = new ContentValues();
                    values.put(ChatProvider.READ, 1);
                    service.getContentResolver().update(ContentUris.withAppendedId(ChatProvider.CONTENT_URI, action), values, null, null);
                } catch (Exception e) {
                    Log.e(TAG, "sendMessage: " + e);
                }
            }
        });
    }

    /**
     * Stores a received message (from_me 0, unread) for the logged-in account.
     */
    public static void saveMessage(Context context, ContentResolver resolver, String from, String fromNick,
                                   String headIcon, String message) {
        ContentValues values = new ContentValues();
        // OWNER is the logged-in user id, so conversations of different accounts on one device
        // stay apart. updateConversation runs right after the insert so that the unread count
        // includes this message.
        values.put(ChatProvider.DATE, System.currentTimeMillis());
        values.put(ChatProvider.FROM_ME, 0);
        values.put(ChatProvider.JID, from);
        values.put(ChatProvider.MESSAGE, message);
        values.put(ChatProvider.READ, 0);
        values.put(ChatProvider.ICON_URL, headIcon);
        values.put(ChatProvider.NICK, fromNick);
        values.put(ChatProvider.OWNER, PrefUtils.getUserId());
        resolver.insert(ChatProvider.CONTENT_URI, values);
        updateConversation(context, from);
    }

    /**
     * Copies the newest message and the unread count of the conversation with jid from
     * ChatProvider into the message list store (MsgListManager), which the unread badges read.
     * The customer-service conversation is kept under its own id.
     */
    public static void updateConversation(Context context, String jid) {
        String owner = PrefUtils.getUserId();
        // The conversation row is looked up by owner and jid; when there is no cursor or no row,
        // the store is left unchanged.
        Cursor cursor = context.getContentResolver().query(ChatProvider.CONVERSATIONS_URI, null,
                ChatProvider.OWNER + "=? AND " + ChatProvider.JID + "=?", new String[]{String.valueOf(owner), jid}, null);
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            String id = jid;
            String name = cursor.getString(cursor.getColumnIndex(ChatProvider.NICK));
            String url = cursor.getString(cursor.getColumnIndex(ChatProvider.ICON_URL));
            // For customer service the stored id and the name are fixed. The avatar comes from the
            // entry already stored, and falls back to the row's own icon only when nothing is
            // stored yet.
            if (ChatConstants.SPECIAL_JID.equals(jid)) {
                id = ChatConstants.CUSTOMER_SERVICE_ID;
                name = context.getString(R.string.customer_service);
                MsgListModel old = MsgListManager.getInstance().getCustomerServiceMessage(context);
                if (old != null) {
                    url = old.getUrl();
                }
            }
            // The new model carries the id, avatar, name, latest message text, its date and the
            // unread count, then 0 and the owner.
            MsgListManager.getInstance().saveMessage(context, new MsgListModel(id, url, name,
                    cursor.getString(cursor.getColumnIndex(ChatProvider.MESSAGE)),
                    cursor.getLong(cursor.getColumnIndex(ChatProvider.DATE)),
                    cursor.getInt(cursor.getColumnIndex(ChatProvider.UNREAD)), 0, owner));
        } finally {
            // The cursor is closed here on every path, including the early return above.
            cursor.close();
        }
    }
}
