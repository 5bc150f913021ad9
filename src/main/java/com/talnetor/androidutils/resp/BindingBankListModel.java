/*
 * Reply listing the member's bound bank cards. The list starts empty, so when parsing leaves it
 * untouched the getter returns an empty list rather than null.
 */
package com.talnetor.androidutils.resp;

import java.util.ArrayList;
import java.util.List;

public class BindingBankListModel extends BaseResp {
	private List<BankListBean> bankList = new ArrayList<>();

	public List<BankListBean> getBankList() {
		return bankList;
	}

	/**
	 * bankType "0" is a savings card, anything else credit; bankNum is the masked number.
	 */
	public static class BankListBean {
		private String bankId;
		private String bankName;
		private String bankLogoUrl;
		private String bankType;
		/**
		 * Shown as the server sent it; nothing here masks or formats it.
		 */
		private String bankNum;

		public String getBankId() {
			return bankId;
		}

		public String getBankName() {
			return bankName;
		}

		public String getBankLogoUrl() {
			return bankLogoUrl;
		}

		public String getBankType() {
			return bankType;
		}

		public String getBankNum() {
			return bankNum;
		}
	}
}
