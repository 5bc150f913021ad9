/*
 * Reply listing countries with their dialing codes and sort letters. The list starts empty, so a
 * list that parsing leaves untouched reads as empty and not as null.
 */
package com.talnetor.androidutils.resp;

import java.util.ArrayList;
import java.util.List;

public class CountrysModel extends BaseResp {
	private List<countryListBean> countryList = new ArrayList<>();

	public List<countryListBean> getCountryList() {
		return countryList;
	}

	/**
	 * phoneCode is written like "0086"; sortLetters is "@", "#" or the first letter.
	 */
	public static class countryListBean {
		private String countryName;
		private String countryCode;
		private String phoneCode;
		/**
		 * Kept as a String so that "@" and "#" fit beside single letters; compare it with equals.
		 */
		private String sortLetters;

		public String getCountryName() {
			return countryName;
		}

		public String getCountryCode() {
			return countryCode;
		}

		public String getPhoneCode() {
			return phoneCode;
		}

		public String getSortLetters() {
			return sortLetters;
		}
	}
}
