/*
 * Request sent by POST to save message-reminder settings: seven string flags, each documented as 1
 * or 0, set either field by field or all at once through the full constructor.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:推送/消息提醒
 */
@ReqAnnotation(url = "setMessageReminder.htm", method = RequestMethod.POST)
public class MessageReminderReq {

    // 新消息提醒（1：所有新消息提醒、0：无提醒）
    public String newMessageWarn;

    // 声音（ 1：有、0：无）
    public String sound;

    // 震动（ 1：有、0：无）
    public String vibrate;

    // 消息内容显示（1：所有消息、0：隐藏消息）
    public String showMessageContent;

    // 预约提醒（1：有、0：无）
    public String reserveWarn;

    // 优惠券过期提醒（1：有、0：无）
    public String couponWarn;

    // 通知公告（1：有、0：无）
    public String noticeWarn;

    /**
     * Leaves every flag null; assign the needed ones before sending.
     */
    public MessageReminderReq() {

    }

    /**
     * Parameter order is newMessageWarn, sound, vibrate, showMessageContent, reserveWarn,
     * couponWarn, noticeWarn; because all seven are strings, swapping two still compiles but sends
     * the wrong setting.
     */
    public MessageReminderReq(String newMessageWarn, String sound, String vibrate, String showMessageContent, String reserveWarn, String couponWarn, String noticeWarn) {
        this.newMessageWarn = newMessageWarn;
        this.sound = sound;
        this.vibrate = vibrate;
        this.showMessageContent = showMessageContent;
        this.reserveWarn = reserveWarn;
        this.couponWarn = couponWarn;
        this.noticeWarn = noticeWarn;
    }
}
