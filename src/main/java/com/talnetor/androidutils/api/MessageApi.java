/*
 * Wraps the message, notification, feedback and reminder-setting endpoints in a lazily created
 * singleton built on BaseApi. Calls without arguments, the unread count and the reminder query, go
 * through sendBaseRequest with a BaseReq naming a POST url. The rest fill a request bean and use
 * sendRequest, so their arguments travel inside reqData. Results and errors all arrive on the
 * supplied listener.
 */
package com.talnetor.androidutils.api;

import android.content.Context;

import com.talnetor.androidutils.req.BaseReq;
import com.talnetor.androidutils.req.CustomerAdviceReq;
import com.talnetor.androidutils.req.MemberInfoReq;
import com.talnetor.androidutils.req.MessageReminderReq;
import com.talnetor.androidutils.req.MessageNotifyListReq;
import com.talnetor.androidutils.req.QuerySysNoticeDetailReq;
import com.talnetor.androidutils.req.SetNotifyReadReq;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.MemberInfoResp;
import com.talnetor.androidutils.resp.MessageReminderResp;
import com.talnetor.androidutils.resp.MessageNotifyListResp;
import com.talnetor.androidutils.resp.NotifyUnReadResp;
import com.talnetor.androidutils.resp.QuerySysNoticeDetailResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * 与消息相关的接口
 *
 */

public class MessageApi extends BaseApi {

    private static MessageApi instance;

    /**
     * Uses the same double-checked creation as the other Api singletons. The first caller creates
     * the instance, and later callers reuse it along with its Gson.
     */
    public static MessageApi getInstance() {
        if (instance == null) {
            synchronized (MessageApi.class) {
                if (instance == null) {
                    instance = new MessageApi();
                }

            }
        }
        return instance;
    }

    /**
     * 获取会员细腻信息
     *
     * @param context
     * @param memberId
     * @param listener
     */
    public void getMemberInfo(Context context, String memberId, APIListener<MemberInfoResp> listener) {
        MemberInfoReq memberInfoReq = new MemberInfoReq(memberId);
        sendRequest(context, memberInfoReq, listener, MemberInfoResp.class);
    }


    /**
     * 获取未读消息数量
     *
     * @param context
     * @param listener
     */
    public void getUnreadNotifyCount(Context context, APIListener<NotifyUnReadResp> listener) {
        // Only the url and method are set. Who the count is for comes from the userId parameter
        // that BaseApi adds.
        BaseReq baseReq = new BaseReq();
        baseReq.setUrl("unReadNotify.htm");
        baseReq.setMethod(RequestMethod.POST);
        sendBaseRequest(context, baseReq, listener, NotifyUnReadResp.class);
    }

    /**
     * 设置消息已读
     *
     * @param context
     * @param notifyId 消息ID
     */
    public void setNotifyRead(Context context, String notifyId, APIListener<BaseResp> listener) {
        // The reply is parsed only as a BaseResp, so the listener learns just the status and
        // remark.
        SetNotifyReadReq setNotifyReadReq = new SetNotifyReadReq(notifyId);
        sendRequest(context, setNotifyReadReq, listener, BaseResp.class);
    }


    /**
     * 获取消息列表
     *
     * @param context
     * @param type     通知类型 ("0" order progress, "1" coupon, "2" system notice, "3" dynamics)
     * @param page
     * @param limit
     * @param listener
     */
    public void getMessageList(Context context, String type, int page, int limit, APIListener<MessageNotifyListResp> listener) {
        // The list is the logged-in member's (the userId form parameter), of this one type.
        MessageNotifyListReq messageNotifyListReq = new MessageNotifyListReq(type, page, limit);
        sendRequest(context, messageNotifyListReq, listener, MessageNotifyListResp.class);
    }

    /**
     * 获取系统通知信息详情
     *
     * @param context
     * @param notifyId
     * @param listener
     */
    public void getSysNoticeDetail(Context context, String notifyId, APIListener<QuerySysNoticeDetailResp> listener) {
        QuerySysNoticeDetailReq querySysNoticeDetailReq = new QuerySysNoticeDetailReq(notifyId);
        sendRequest(context, querySysNoticeDetailReq, listener, QuerySysNoticeDetailResp.class);
    }

    public void submitCustomerAdvice(Context context, String adviceType, String photos,
                                     String content, APIListener<BaseResp> apiListener) {
        // photos is one string passed through as given; its format is not checked here.
        CustomerAdviceReq req = new CustomerAdviceReq();
        req.adviceType = adviceType;
        req.photos = photos;
        req.content = content;
        sendRequest(context, req, apiListener, BaseResp.class);
    }

    public void getMessageReminder(Context context, APIListener<MessageReminderResp> apiListener) {
        BaseReq req = new BaseReq();
        req.setUrl("queryMessageReminder.htm");
        req.setMethod(RequestMethod.POST);
        sendBaseRequest(context, req, apiListener, MessageReminderResp.class);
    }

    /**
     * Each flag becomes a string, with true as "0" and false as "1". For example, msgOn true and
     * pushOn false give "0" and "1". The seven values reach the constructor in the parameter order
     * shown.
     */
    public void updateMessageReminder(Context context, boolean msgOn, boolean pushOn, boolean pushVoice,
                                      boolean pushVibration, boolean unlockPush, boolean reBackground,
                                      boolean unlockBackground, APIListener<BaseResp> apiListener) {
        MessageReminderReq req = new MessageReminderReq(msgOn ? "0" : "1", pushOn ? "0" : "1", pushVoice ? "0" : "1",
                pushVibration ? "0" : "1", unlockPush ? "0" : "1", reBackground ? "0" : "1", unlockBackground ? "0" : "1");
        sendRequest(context, req, apiListener, BaseResp.class);
    }


}
