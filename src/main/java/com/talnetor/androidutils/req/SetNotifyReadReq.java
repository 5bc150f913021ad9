/*
 * Request body that marks one notification as read, posted to the endpoint named in its annotation
 * with a single identifier.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

// 设置消息为已读
@ReqAnnotation(method = RequestMethod.POST, url = "setNotifyRead.htm")
public class SetNotifyReadReq {

    public String notifyNo; // ：消息标识

    public String getNotifyNo() {
        return notifyNo;
    }

    public void setNotifyNo(String notifyNo) {
        this.notifyNo = notifyNo;
    }

    public SetNotifyReadReq(String notifyNo) {
        this.notifyNo = notifyNo;
    }
    /**
     * The no-argument constructor leaves notifyNo null, for callers that fill the field
     * afterwards.
     */
    public SetNotifyReadReq() {

    }
}
