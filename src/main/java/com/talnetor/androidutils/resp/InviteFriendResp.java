/*
 * Reply listing the members the user invited. The list starts empty, so a list that parsing leaves
 * untouched reads as empty. Each entry's concernStatus has a setter, so a screen can mark a follow
 * on the entry it shows.
 */
package com.talnetor.androidutils.resp;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendResp extends BaseResp {
	private List<InviteListBase> inviteList = new ArrayList<>();

	public List<InviteListBase> getInviteList() {
		return inviteList;
	}

	/**
	 * concernStatus 1 means the member follows this invitee.
	 */
	public static class InviteListBase {
		private String accountNo;
		private String headPortraitUrl;
		private String nickname;
		private String sex;
		private String inviteTime;
		private int concernStatus;

		public String getAccountNo() {
			return accountNo;
		}

		public String getHeadPortraitUrl() {
			return headPortraitUrl;
		}

		public String getNickname() {
			return nickname;
		}

		public String getSex() {
			return sex;
		}

		public String getInviteTime() {
			return inviteTime;
		}

		public int getConcernStatus() {
			return concernStatus;
		}

		/**
		 * Changes only this entry; nothing here sends the change to the server.
		 */
		public void setConcernStatus(int concernStatus) {
			this.concernStatus = concernStatus;
		}
	}
}
