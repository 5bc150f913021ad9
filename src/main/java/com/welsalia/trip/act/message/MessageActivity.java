/*
 * Message center screen. Four buttons open MessageNotifyListActivity with type "0" to "3", and the
 * list below shows chat conversations. loadConversations rebuilds the whole list on every resume
 * and on every ChatProvider change: it puts MsgListManager's customer-service entry first and then
 * one row per conversation from ChatProvider.CONVERSATIONS_URI. A tap opens ChatActivity with the
 * conversation's JID as intent data, plus its name and avatar.
 */
package com.welsalia.trip.act.message;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.message.chat.ChatConstants;
import com.welsalia.trip.act.message.xmpp.ChatProvider;
import com.welsalia.trip.message.MsgListAdapter;
import com.welsalia.trip.messagelist.MsgListManager;
import com.welsalia.trip.model.message.MsgListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: the four kinds of notifications (MessageNotifyListActivity by type) and the chat
 * conversations. Row 0 of the conversation list is always the customer service (MsgListAdapter);
 * the others come from ChatProvider, newest first.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView conversationList;
    private MsgListAdapter adapter;

    /**
     * Any ChatProvider change, such as a message received or a read mark while this screen is
     * open, rebuilds the list.
     */
    private final ContentObserver chatObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            loadConversations();
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_message);
        setTitleRes(R.string.sa_message_center);
        findView(R.id.tv_order_progress).setOnClickListener(this);
        findView(R.id.tv_msg_coupon).setOnClickListener(this);
        findView(R.id.tv_msg_notify).setOnClickListener(this);
        findView(R.id.tv_msg_dynamics).setOnClickListener(this);
        conversationList = findView(R.id.rv_conversation);
    }

    @Override
    protected void initData() {
        conversationList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MsgListAdapter(new ArrayList<MsgListModel>(), activity);
        conversationList.setAdapter(adapter);
        conversationList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                Intent intent = new Intent(activity, ChatActivity.class);
                // Position 0 always opens the customer-service chat with the fixed SPECIAL_JID and
                // a resource name. No icon is passed, so ChatActivity takes the avatar from the
                // latest received message.
                if (position == 0) {
                    intent.setData(Uri.parse(ChatConstants.SPECIAL_JID));
                    intent.putExtra(ChatActivity.EXTRA_USERNAME, getString(R.string.customer_service));
                } else {
                    // The model's id is the JID that loadConversations put in it, and its name and
                    // url become the chat screen's title and avatar.
                    MsgListModel model = (MsgListModel) baseAdapter.getData().get(position);
                    intent.setData(Uri.parse(model.getId()));
                    intent.putExtra(ChatActivity.EXTRA_USERNAME, model.getName());
                    intent.putExtra(ChatActivity.EXTRA_ICON, model.getUrl());
                }
                startActivity(intent);
            }
        });
        // Only registration happens here; the first load comes from onResume, which runs after
        // this.
        getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, chatObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadConversations();
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(chatObserver);
        super.onDestroy();
    }

    private void loadConversations() {
        List<MsgListModel> list = new ArrayList<>();
        // row 0 shows the stored customer-service conversation whatever this item is
        list.add(MsgListManager.getInstance().getCustomerServiceMessage(activity));
        String owner = PrefUtils.getUserId();
        // Excluding SPECIAL_JID keeps the customer-service conversation from appearing a second
        // time after the fixed row 0.
        Cursor cursor = getContentResolver().query(ChatProvider.CONVERSATIONS_URI, null,
                ChatProvider.OWNER + "=? AND " + ChatProvider.JID + "<>?",
                new String[]{String.valueOf(owner), ChatConstants.SPECIAL_JID}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String jid = cursor.getString(cursor.getColumnIndex(ChatProvider.JID));
                String nick = cursor.getString(cursor.getColumnIndex(ChatProvider.NICK));
                // When the nickname is empty, the account part of the JID is shown instead, for
                // example "2002@host" shows "2002"; the UNREAD column supplies the badge count.
                list.add(new MsgListModel(jid,
                        cursor.getString(cursor.getColumnIndex(ChatProvider.ICON_URL)),
                        TextUtils.isEmpty(nick) ? jid.split("@")[0] : nick,
                        cursor.getString(cursor.getColumnIndex(ChatProvider.MESSAGE)),
                        cursor.getLong(cursor.getColumnIndex(ChatProvider.DATE)),
                        cursor.getInt(cursor.getColumnIndex(ChatProvider.UNREAD)), 0, owner));
            }
            cursor.close();
        }
        // setNewData replaces the whole list, so a removed conversation disappears without needing
        // a diff.
        adapter.setNewData(list);
    }

    @Override
    public void onClick(View v) {
        String type;
        // Any id other than the first three, including tv_msg_dynamics, opens type "3".
        switch (v.getId()) {
            case R.id.tv_order_progress:
                type = "0";
                break;
            case R.id.tv_msg_coupon:
                type = "1";
                break;
            case R.id.tv_msg_notify:
                type = "2";
                break;
            default:
                type = "3";
                break;
        }
        Intent intent = new Intent(activity, MessageNotifyListActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
