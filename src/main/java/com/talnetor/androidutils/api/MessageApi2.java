package com.talnetor.androidutils.api;

import android.content.Context;

import com.talnetor.androidutils.req.BaseReq;
import com.talnetor.androidutils.req.CustomerAdviceReq;
import com.talnetor.androidutils.req.MessageReminderReq;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.MessageReminderResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.RequestMethod;

public class MessageApi2 extends BaseApi {

    private static MessageApi2 instance = null;

    public static MessageApi2 getInstance() {
        if (instance == null) {
            synchronized (MessageApi2.class) {
                if (instance == null) {
                    instance = new MessageApi2();
                }
            }
        }
        return instance;
    }

    public void submitCustomerAdvice(Context context, String adviceType, String photos,
                                     String content, APIListener<BaseResp> apiListener) {
        CustomerAdviceReq req = new CustomerAdviceReq();
        req.adviceType = adviceType;
        req.photos = photos;
        req.content = content;
        sendRequest(context, req, apiListener, BaseResp.class);
    }

    /**
     * There is no typed request class here, so the endpoint and POST method are set directly on a
     * BaseReq.
     */
    public void getMessageReminder(Context context, APIListener<MessageReminderResp> apiListener) {
        BaseReq req = new BaseReq();
        req.setUrl("queryMessageReminder.htm");
        req.setMethod(RequestMethod.POST);
        sendBaseRequest(context, req, apiListener, MessageReminderResp.class);
    }

    public void updateMessageReminder(Context context, boolean msgOn, boolean pushOn, boolean pushVoice,
                                      boolean pushVibration, boolean unlockPush, boolean reBackground,
                                      boolean unlockBackground, APIListener<BaseResp> apiListener) {
        // Each switch is sent inverted as a string: true becomes "0" and false becomes "1". For
        // example, msgOn = true and pushOn = false send "0" and "1". The constructor's argument
        // order must match.
        MessageReminderReq req = new MessageReminderReq(msgOn ? "0" : "1", pushOn ? "0" : "1", pushVoice ? "0" : "1",
                pushVibration ? "0" : "1", unlockPush ? "0" : "1", reBackground ? "0" : "1", unlockBackground ? "0" : "1");
        sendRequest(context, req, apiListener, BaseResp.class);
    }
}
