/*
 * Shows and sends the messages of one conversation. initView finds the views, and initData reads
 * the intent, wires the adapter's click handlers, registers an observer on ChatProvider and does
 * the first load. Every change under ChatProvider.CONTENT_URI re-runs loadMessages, which swaps in
 * a fresh cursor, so the list is never edited directly. Sending inserts an own row first and then
 * hands its _id to the bound service, whose update of that row makes the observer reload the list.
 * onResume binds the service for this JID, and onDestroy unregisters the observer and closes the
 * cursor.
 */
package com.welsalia.trip.act.message;

import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talnetor.androidutils.utils.PrefUtils;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseChatActivity;
import com.welsalia.trip.act.message.xmpp.ChatConnection;
import com.welsalia.trip.act.message.xmpp.ChatProvider;
import com.welsalia.trip.act.my.PersonInfoActivity;
import com.welsalia.trip.message.ChatAdapter;
import com.welsalia.trip.message.CursorRecyclerAdapter;

/**
 * One conversation. The intent data is the other party's JID (accountNo@localHost),
 * EXTRA_USERNAME its nickname and EXTRA_ICON its avatar path. Messages come from ChatProvider;
 * a sent message is stored unread first and marked read by the service once delivered.
 */
public class ChatActivity extends BaseChatActivity implements View.OnClickListener {

    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_ICON = "icon";

    private String jid;
    private String nickname;
    private String icon;
    private RecyclerView chatList;
    private EditText messageEdit;
    private ChatAdapter adapter;

    /**
     * The Handler is created on the main thread with the activity, so onChange runs on the UI
     * thread, where swapping the cursor is allowed.
     */
    private final ContentObserver chatObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            loadMessages();
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_chat);
        chatList = findView(R.id.rv_chat);
        messageEdit = findView(R.id.et_message);
        Button sendButton = findView(R.id.btn_send);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Uri data = getIntent().getData();
        jid = data == null ? null : data.toString();
        nickname = getIntent().getStringExtra(EXTRA_USERNAME);
        icon = getIntent().getStringExtra(EXTRA_ICON);
        setToolbarTitle(TextUtils.isEmpty(nickname) ? jid : nickname);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Stacking from the end keeps a short conversation pinned to the bottom, as in a chat.
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        adapter = new ChatAdapter(activity);
        chatList.setAdapter(adapter);
        // A resend reuses the existing row's _id, so the later update marks that same row
        // delivered instead of adding a duplicate message.
        adapter.setOnItemChildClickListener(new CursorRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(CursorRecyclerAdapter adapter, View view, int layoutPosition) {
                // the resend icon of an own message that was not delivered
                Cursor cursor = adapter.cursorAdapter.getCursor();
                // moveToPosition returns false when the cursor has changed and the position no
                // longer exists, and then nothing is sent.
                if (cursor != null && cursor.moveToPosition(layoutPosition)) {
                    send(cursor.getInt(cursor.getColumnIndex(ChatProvider._ID)),
                            cursor.getString(cursor.getColumnIndex(ChatProvider.MESSAGE)));
                }
            }
        });
        adapter.setLeftImgOnClickListener(new ChatAdapter.OnLeftImageClickListener() {
            @Override
            public void onLeftImageClick(ChatAdapter adapter, View view, int layoutPosition) {
                // The left avatar belongs to the other party; its account number is the part of
                // the JID before '@', for example "1001@host" gives "1001".
                showPerson(jid.split("@")[0]);
            }
        });
        adapter.setRightImgOnClickListener(new ChatAdapter.OnRightImageClickListener() {
            @Override
            public void onRightImageClick(ChatAdapter adapter, View view, int layoutPosition) {
                // The right avatar belongs to own messages, so it opens this user's own profile.
                showPerson(PrefUtils.getUserId());
            }
        });
        // The observer is registered only after the adapter exists, because its onChange calls
        // loadMessages, which uses the adapter. The true flag also reports updates to single rows,
        // such as a delivery mark.
        getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, chatObserver);
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding with the JID marks this conversation as open, so the service posts no
        // notification for it.
        if (jid != null) {
            bindXmppServiceWithUri(Uri.parse(jid));
        }
    }

    @Override
    protected void onDestroy() {
        // The observer is unregistered first so that no reload can swap in a new cursor after the
        // old one has been closed.
        getContentResolver().unregisterContentObserver(chatObserver);
        Cursor old = adapter.cursorAdapter.getCursor();
        // The adapter is detached before closing so that it never reads a closed cursor.
        adapter.swapCursor(null);
        if (old != null) {
            old.close();
        }
        super.onDestroy();
    }

    private void loadMessages() {
        // String.valueOf turns a null jid or user id into the text "null" rather than passing null
        // as an argument. Sorting by _ID ascending lists messages oldest first, in the order they
        // were inserted.
        Cursor cursor = getContentResolver().query(ChatProvider.CONTENT_URI, null,
                ChatProvider.JID + "=? AND " + ChatProvider.OWNER + "=?",
                new String[]{String.valueOf(jid), String.valueOf(PrefUtils.getUserId())}, ChatProvider._ID + " ASC");
        // The old cursor is closed only after the adapter holds the new one.
        Cursor old = adapter.cursorAdapter.getCursor();
        adapter.swapCursor(cursor);
        if (old != null) {
            old.close();
        }
        if (cursor != null && cursor.getCount() > 0) {
            // The list scrolls to the newest message on every reload, including after this user
            // sends.
            chatList.scrollToPosition(cursor.getCount() - 1);
            // the unread count of this conversation changes as its messages are read
            ChatConnection.updateConversation(activity, jid);
            if (TextUtils.isEmpty(icon)) {
                // opened from a notification: take the avatar of the latest received message
                for (cursor.moveToLast(); !cursor.isBeforeFirst(); cursor.moveToPrevious()) {
                    // The loop walks from newest to oldest and takes the first row not written by
                    // this user; if every row is this user's own, icon stays empty. The icon found
                    // is also what onClick stores in own rows.
                    if (cursor.getInt(cursor.getColumnIndex(ChatProvider.FROM_ME)) == 0) {
                        icon = cursor.getString(cursor.getColumnIndex(ChatProvider.ICON_URL));
                        break;
                    }
                }
            }
        }
    }

    private void showPerson(String accountNo) {
        Intent intent = new Intent(activity, PersonInfoActivity.class);
        intent.putExtra("accountNo", accountNo);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Trimming means whitespace-only input sends nothing, and the field is cleared only when a
        // message actually goes out.
        String text = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text) || jid == null) {
            return;
        }
        messageEdit.setText("");
        ContentValues values = new ContentValues();
        values.put(ChatProvider.DATE, System.currentTimeMillis());
        // FROM_ME 1 with READ 0 marks an own message that has not been delivered yet;
        // ChatConnection sets READ to 1 after sending.
        values.put(ChatProvider.FROM_ME, 1);
        values.put(ChatProvider.JID, jid);
        values.put(ChatProvider.MESSAGE, text);
        values.put(ChatProvider.READ, 0);
        // Own rows store the other party's avatar and nickname, as received rows do, so every row
        // of one conversation carries the same name and picture whoever wrote it.
        values.put(ChatProvider.ICON_URL, icon);
        values.put(ChatProvider.NICK, nickname);
        values.put(ChatProvider.OWNER, PrefUtils.getUserId());
        Uri row = getContentResolver().insert(ChatProvider.CONTENT_URI, values);
        // The insert returns the new row's URI, whose last segment is its _id; a URI ending in /42
        // hands 42 to the service as the row to mark.
        send(Integer.parseInt(row.getLastPathSegment()), text);
    }

    /**
     * Hands the stored own message to the service; without the service it stays undelivered.
     */
    private void send(int rowId, String text) {
        if (xmppService != null) {
            xmppService.sendMessage(jid, text, rowId);
        }
    }
}
