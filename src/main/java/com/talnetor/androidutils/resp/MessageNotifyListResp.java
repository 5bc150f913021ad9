/*
 * Reply with one page of notifications. The list starts empty, so the empty instance posted when a
 * push arrives holds an empty list rather than null.
 */
package com.talnetor.androidutils.resp;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of notifications. Also posted empty on the event bus when a push arrives, as a cue to
 * reload.
 */
public class MessageNotifyListResp extends BaseResp {
	private List<NotifyListBean> notifyList = new ArrayList<>();

	public List<NotifyListBean> getNotifyList() {
		return notifyList;
	}

	/**
	 * type "0" order progress (messageNo is the reserveNo), "1" coupon, "2" system notice (noticeNo),
	 * "3" dynamics (serverNo). statusX "0" is unread.
	 */
	public static class NotifyListBean {
		private String notifyNo;
		/**
		 * A String code, so compare it with equals.
		 */
		private String type;
		private String messageNo;
		private String content;
		private String createTime;
		/**
		 * Gson reads the JSON key "status" into this field, so the Java name can differ from the
		 * key.
		 */
		@SerializedName("status")
		private String statusX;

		public String getNotifyNo() {
			return notifyNo;
		}

		public String getType() {
			return type;
		}

		public String getMessageNo() {
			return messageNo;
		}

		public String getContent() {
			return content;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getStatusX() {
			return statusX;
		}
	}
}
