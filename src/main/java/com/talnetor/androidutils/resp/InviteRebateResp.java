/*
 * Reply listing cashback entries, each naming an invitee and giving the amount and time as
 * Strings. The list starts empty, so a list that parsing leaves untouched is not null.
 */
package com.talnetor.androidutils.resp;

import java.util.ArrayList;
import java.util.List;

public class InviteRebateResp extends BaseResp {
	private List<cashbackListBase> cashbackList = new ArrayList<>();

	public List<cashbackListBase> getCashbackList() {
		return cashbackList;
	}

	public static class cashbackListBase {
		private String accountNo;
		private String headPortraitUrl;
		private String nickname;
		private String sex;
		/**
		 * Kept as a String, so it is shown as sent with no rounding.
		 */
		private String cashbackAmount;
		private String cashbackTime;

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

		public String getCashbackAmount() {
			return cashbackAmount;
		}

		public String getCashbackTime() {
			return cashbackTime;
		}
	}
}
