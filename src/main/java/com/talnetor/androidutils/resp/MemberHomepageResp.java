/*
 * Reply for one member's public page. Every field is read-only except likeNum and likeStatus,
 * which a caller can set on the object it is showing.
 */
package com.talnetor.androidutils.resp;

import com.talnetor.androidutils.bean.MemberPhotoBean;
import java.util.ArrayList;

/**
 * A member's public page. likeStatus 0 means the viewer likes this member; age is "" when not given.
 */
public class MemberHomepageResp extends BaseResp {
	private String accountNo;
	private String nickname;
	private String sex;
	private String headPortraitUrl;
	private String selfIntroduction;
	/**
	 * A String, unlike MemberDataResp's int age, so an age that was not given is an empty string
	 * rather than 0; check isEmpty before showing it.
	 */
	private String age;
	private String stature;
	private String weight;
	private String distance;
	private ArrayList<String> labels;
	private int likeNum;
	private int likeStatus;
	/**
	 * Starts empty, so a list that parsing leaves untouched is not null. labels has no initializer
	 * and can be null.
	 */
	private ArrayList<MemberPhotoBean> memberPhotoList = new ArrayList<>();

	public String getAccountNo() {
		return accountNo;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadPortraitUrl() {
		return headPortraitUrl;
	}

	public String getSelfIntroduction() {
		return selfIntroduction;
	}

	public String getAge() {
		return age;
	}

	public String getStature() {
		return stature;
	}

	public String getWeight() {
		return weight;
	}

	public String getDistance() {
		return distance;
	}

	public ArrayList<String> getLabels() {
		return labels;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(int likeStatus) {
		this.likeStatus = likeStatus;
	}

	public ArrayList<MemberPhotoBean> getMemberPhotoList() {
		return memberPhotoList;
	}
}
