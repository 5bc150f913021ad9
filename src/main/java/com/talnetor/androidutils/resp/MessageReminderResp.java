/*
 * Notification preference response with seven string switches: new messages, sound, vibration and
 * message content display, plus reservation, coupon and notice reminders. Each field starts null
 * and has a plain getter and setter.
 */
package com.talnetor.androidutils.resp;

public class MessageReminderResp extends BaseResp {
	/**
	 * The flags are strings rather than booleans, so values are kept exactly as received and any
	 * on or off check is a text comparison done by the caller.
	 */
	private String newMessageWarn;// 新消息提醒
	private String sound;// 声音
	private String vibrate;// 震动
	private String showMessageContent;// 展示消息内容
	private String reserveWarn;// 预订提醒
	private String couponWarn;// 优惠券提醒
	private String noticeWarn;// 通知提醒

	public String getNewMessageWarn() {
		return newMessageWarn;
	}

	public void setNewMessageWarn(String newMessageWarn) {
		this.newMessageWarn = newMessageWarn;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getVibrate() {
		return vibrate;
	}

	public void setVibrate(String vibrate) {
		this.vibrate = vibrate;
	}

	public String getShowMessageContent() {
		return showMessageContent;
	}

	public void setShowMessageContent(String showMessageContent) {
		this.showMessageContent = showMessageContent;
	}

	public String getReserveWarn() {
		return reserveWarn;
	}

	public void setReserveWarn(String reserveWarn) {
		this.reserveWarn = reserveWarn;
	}

	public String getCouponWarn() {
		return couponWarn;
	}

	public void setCouponWarn(String couponWarn) {
		this.couponWarn = couponWarn;
	}

	public String getNoticeWarn() {
		return noticeWarn;
	}

	public void setNoticeWarn(String noticeWarn) {
		this.noticeWarn = noticeWarn;
	}

}
