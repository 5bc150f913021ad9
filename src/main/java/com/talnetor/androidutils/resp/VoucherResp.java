/*
 * Holds the member's coupons, each with its amount, start and end time and sourceMethod, all as
 * server strings. couponList is created empty with the object and returned directly, not copied.
 */
package com.talnetor.androidutils.resp;

import java.util.ArrayList;
import java.util.List;

public class VoucherResp extends BaseResp {
	private List<CouponListBean> couponList = new ArrayList<>();

	public List<CouponListBean> getCouponList() {
		return couponList;
	}

	public static class CouponListBean {
		private String couponMoney;
		private String startTime;
		private String endTime;
		private String sourceMethod;

		public String getCouponMoney() {
			return couponMoney;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getSourceMethod() {
			return sourceMethod;
		}
	}
}
