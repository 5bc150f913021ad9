/*
 * Reply listing the banks on offer. The list starts empty, so when parsing leaves it untouched the
 * getter returns an empty list rather than null.
 */
package com.talnetor.androidutils.resp;

import java.util.ArrayList;
import java.util.List;

/**
 * Banks a card can be bound to.
 */
public class BanknNameModel extends BaseResp {
	private List<BankListBean> bankList = new ArrayList<>();

	public List<BankListBean> getBankList() {
		return bankList;
	}

	/**
	 * areaEnabled "0" means the bank asks for no province and city.
	 */
	public static class BankListBean {
		private String bankId;
		private String bankName;
		private String bankLogoUrl;
		/**
		 * A String code, so compare it with equals and not with ==.
		 */
		private String areaEnabled;

		public String getBankId() {
			return bankId;
		}

		public String getBankName() {
			return bankName;
		}

		public String getBankLogoUrl() {
			return bankLogoUrl;
		}

		public String getAreaEnabled() {
			return areaEnabled;
		}
	}
}
