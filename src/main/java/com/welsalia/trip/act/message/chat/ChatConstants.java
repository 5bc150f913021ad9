/*
 * Fixes the customer-service conversation's two identities. CUSTOMER_SERVICE_ID is its id in the
 * MsgListManager store, while SPECIAL_JID is the JID its messages carry in ChatProvider;
 * ChatConnection.updateConversation maps the one to the other.
 */
package com.welsalia.trip.act.message.chat;

import com.talnetor.androidutils.api.BaseApi;

/**
 * Chat constants: the customer-service conversation's id in the message list and its chat JID.
 */
public class ChatConstants {

    public static final String CUSTOMER_SERVICE_ID = "customerservice";

    /**
     * Built once at class load from BaseApi.localHost, so a host set later is not reflected here.
     */
    public static final String SPECIAL_JID = CUSTOMER_SERVICE_ID + "@" + BaseApi.localHost;
}
