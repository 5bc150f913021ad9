/*
 * Reservation list response pairing a member type string with a list of reservation entries; both
 * are null until assigned.
 */
package com.talnetor.androidutils.resp;

import com.talnetor.androidutils.bean.ReserveBean;

import java.util.ArrayList;

public class ReserveListResp extends BaseResp {
	/**
	 * Kept as an uninterpreted string; this class gives its values no meaning.
	 */
	private String memberType;
	private ArrayList<ReserveBean> reserveList;

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public ArrayList<ReserveBean> getReserveList() {
		return reserveList;
	}

	public void setReserveList(ArrayList<ReserveBean> reserveList) {
		this.reserveList = reserveList;
	}

}
