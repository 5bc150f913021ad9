/*
 * Reply with the member's editable profile. Labels come as two lists of the same
 * systemLabelListBean type: the chosen ones and all the ones on offer. That type is Parcelable so
 * the lists can pass between screens, and its equality depends only on code, so a label in one
 * list matches the same label in the other. Photos come as a separate list of number and image
 * pairs.
 */
package com.talnetor.androidutils.resp;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The member's own profile. renalnameStatus: "3" certified, "2" in review, "1" failed. Labels are
 * joined by their codes with "|" when sent back.
 */
public class MemberDataResp extends BaseResp {
	private String headPortraitUrl;
	private String renalnameStatus;
	private String name;
	/**
	 * Public, unlike the other fields, so code can read or write it directly; getNickname returns
	 * the same value.
	 */
	public String nickname;
	private String sex;
	private int age;
	private String stature;
	private String weight;
	private String introduce;
	/**
	 * This field and the next have no initializer, so they are null rather than empty when the
	 * reply leaves them out.
	 */
	private ArrayList<systemLabelListBean> selectLabelList;
	private ArrayList<systemLabelListBean> systemLabelList;
	private List<memberPhotoListBean> memberPhotoList;

	public String getHeadPortraitUrl() {
		return headPortraitUrl;
	}

	public String getRenalnameStatus() {
		return renalnameStatus;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public String getStature() {
		return stature;
	}

	public String getWeight() {
		return weight;
	}

	public String getIntroduce() {
		return introduce;
	}

	public ArrayList<systemLabelListBean> getSelectLabelList() {
		return selectLabelList;
	}

	public ArrayList<systemLabelListBean> getSystemLabelList() {
		return systemLabelList;
	}

	public List<memberPhotoListBean> getMemberPhotoList() {
		return memberPhotoList;
	}

	public static class systemLabelListBean implements Parcelable {
		private String code;
		private String name;

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public systemLabelListBean() {
		}

		/**
		 * Reads code and then name, the same order writeToParcel writes them; changing one order
		 * without the other swaps the two values.
		 */
		protected systemLabelListBean(Parcel in) {
			code = in.readString();
			name = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(code);
			dest.writeString(name);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Android uses this to rebuild labels from a Parcel, for example an ArrayList of labels
		 * read back from an Intent.
		 */
		public static final Creator<systemLabelListBean> CREATOR = new Creator<systemLabelListBean>() {
			@Override
			public systemLabelListBean createFromParcel(Parcel in) {
				return new systemLabelListBean(in);
			}

			@Override
			public systemLabelListBean[] newArray(int size) {
				return new systemLabelListBean[size];
			}
		};

		/**
		 * A label is its code, so copies that came through an Intent still match in List.contains.
		 */
		@Override
		public boolean equals(Object o) {
			return o instanceof systemLabelListBean && Objects.equals(code, ((systemLabelListBean) o).code);
		}

		@Override
		public int hashCode() {
			// Hashes code alone, to match equals, so two labels with the same code but different
			// names compare equal and hash alike. A null code hashes to 0.
			return code == null ? 0 : code.hashCode();
		}
	}

	public static class memberPhotoListBean {
		private String photoNo;
		private String image;

		public String getPhotoNo() {
			return photoNo;
		}

		public String getImage() {
			return image;
		}
	}
}
