/*
 * Singleton store for the message list. Each user's conversations are a JSON array in the
 * "msg_list" preferences under the key "user_" plus the user id. Every call reloads from
 * preferences, with no in-memory copy, so reads always see the latest save. saveMessage writes to
 * the message's owner, while getCustomerServiceMessage and getTotalUnreadCount read the current
 * user from PrefUtils.getUserId.
 */
package com.welsalia.trip.messagelist;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnetor.androidutils.utils.PrefUtils;
import com.welsalia.trip.act.message.chat.ChatConstants;
import com.welsalia.trip.model.message.MsgListModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Store of the message list, one list of conversations per user, kept as JSON in shared
 * preferences. Each save is posted on EventBus so unread badges can recount.
 */
public class MsgListManager {

    private static final String PREFS_NAME = "msg_list";
    private static MsgListManager instance;

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized MsgListManager getInstance() {
        if (instance == null) {
            instance = new MsgListManager();
        }
        return instance;
    }

    private static List<MsgListModel> load(Context context, String userId) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("user_" + userId, null);
        // A user with nothing stored gets an empty list, so lookups return null and the unread
        // total is 0.
        if (json == null) {
            return new ArrayList<>();
        }
        // Gson fills MsgListModel fields by reflection, so the stored JSON keys are the model's
        // field names.
        return new Gson().fromJson(json, new TypeToken<List<MsgListModel>>() {}.getType());
    }

    public MsgListModel getCustomerServiceMessage(Context context) {
        for (MsgListModel model : load(context, PrefUtils.getUserId())) {
            // Calling equals on the constant means a stored model with a null id does not throw
            // here.
            if (ChatConstants.CUSTOMER_SERVICE_ID.equals(model.getId())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Replaces the owner's conversation with the same id, or adds it.
     */
    public void saveMessage(Context context, MsgListModel message) {
        List<MsgListModel> list = load(context, message.getOwnerUserId());
        // Walking backwards keeps the indexes valid while removing, and drops every stored entry
        // with this id. The message is then appended, so the latest saved conversation is always
        // last: saving B into [A, B, C] gives [A, C, B].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId().equals(message.getId())) {
                list.remove(i);
            }
        }
        list.add(message);
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes to disk later, but the preferences in memory change at once, so the next
        // load already sees this list.
        prefs.edit().putString("user_" + message.getOwnerUserId(), new Gson().toJson(list)).apply();
        // The saved model itself is the event; subscribers for MsgListModel receive it.
        EventBus.getDefault().post(message);
    }

    public static int getTotalUnreadCount(Context context) {
        int total = 0;
        for (MsgListModel model : load(context, PrefUtils.getUserId())) {
            // Adds up each conversation's count: counts of 2 and 3 give 5.
            total += model.getCount();
        }
        return total;
    }
}
