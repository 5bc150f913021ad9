/*
 * Reply for one order's cashier page: the other party, the time, the price figures, the pay types
 * on offer and the coupons that can be used. Amounts are Strings as sent. Coupons are Parcelable,
 * so the list can be handed to another screen and back.
 */
package com.talnetor.androidutils.resp;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * The cashier page of one order. payClasses lists the pay types offered: "1" UnionPay, "4" WeChat,
 * "5" Alipay.
 */
public class ReservePayPageModel extends BaseResp {
	private String headPortrait;
	private String nickname;
	private String sex;
	private String startTime;
	private String chargeType;
	private String serverAmount;
	private int unitNumber;
	private String totleAmount;
	private String actualAmount;
	/**
	 * Starts empty, so a list that parsing leaves untouched reads as empty. Each entry is a String
	 * code, to be compared with equals.
	 */
	private List<String> payClasses = new ArrayList<>();
	/**
	 * Has no initializer, so it is null rather than empty when the reply has no coupons.
	 */
	private ArrayList<CashCouponListBean> cashCouponList;

	public String getHeadPortrait() {
		return headPortrait;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getChargeType() {
		return chargeType;
	}

	public String getServerAmount() {
		return serverAmount;
	}

	public int getUnitNumber() {
		return unitNumber;
	}

	public String getTotleAmount() {
		return totleAmount;
	}

	public String getActualAmount() {
		return actualAmount;
	}

	public List<String> getPayClasses() {
		return payClasses;
	}

	public ArrayList<CashCouponListBean> getCashCouponList() {
		return cashCouponList;
	}

	public static class CashCouponListBean implements Parcelable {
		private String couponNo;
		private String couponMoney;
		private String startTime;
		private String endTime;
		private String sourceMethod;

		public String getCouponNo() {
			return couponNo;
		}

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

		public CashCouponListBean() {
		}

		/**
		 * Reads the five Strings in the same order writeToParcel writes them; a new field must be
		 * added at the same place in both.
		 */
		protected CashCouponListBean(Parcel in) {
			couponNo = in.readString();
			couponMoney = in.readString();
			startTime = in.readString();
			endTime = in.readString();
			sourceMethod = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(couponNo);
			dest.writeString(couponMoney);
			dest.writeString(startTime);
			dest.writeString(endTime);
			dest.writeString(sourceMethod);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Lets Android rebuild coupons from a Parcel. Unlike the label bean, this class keeps
		 * Object equals, so a coupon rebuilt this way does not match the original in
		 * List.contains.
		 */
		public static final Creator<CashCouponListBean> CREATOR = new Creator<CashCouponListBean>() {
			@Override
			public CashCouponListBean createFromParcel(Parcel in) {
				return new CashCouponListBean(in);
			}

			@Override
			public CashCouponListBean[] newArray(int size) {
				return new CashCouponListBean[size];
			}
		};
	}
}
