/*
 * Holds one service's detail as the server sends it: the provider's profile, the price, counters,
 * a text or voice description, the cover media, labels and comments. Only startStatus and
 * favoriteStatus have setters, so they are the only fields a screen can change after the object is
 * filled, for example after toggling a favorite.
 */
package com.talnetor.androidutils.resp;

import com.talnetor.androidutils.bean.ServerCommentBean;
import java.util.ArrayList;

/**
 * One service. contentType 0 is text, 1 voice (content is then the voice path); coverType "0" images,
 * "1" video with images[0] as its thumbnail. chargeType reads like "元/小时". startStatus "1" is on
 * sale; favoriteStatus "0" means the viewer has it in favorites.
 */
public class ServerDetailResp extends BaseResp {
	private String accountNo;
	private String nickname;
	private String sex;
	private String headPortraitUrl;
	/**
	 * Kept as the server's text and never parsed here; Utils.scaleText draws it larger in front of
	 * chargeType.
	 */
	private String amount;
	private String chargeType;
	private String unit;
	private String distance;
	private int browseNum;
	private int serverNum;
	private int contentType;
	private String content;
	private int voiceSize;
	private String coverType;
	/**
	 * Created empty with the object, while labels and serverCommentList start as null. The getters
	 * return these live lists, not copies, so a caller's changes show up in this object.
	 */
	private ArrayList<String> images = new ArrayList<>();
	private String video;
	private ArrayList<String> labels;
	private String startStatus;
	private String favoriteStatus;
	private int commentNum;
	private ArrayList<ServerCommentBean> serverCommentList;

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

	public String getAmount() {
		return amount;
	}

	public String getChargeType() {
		return chargeType;
	}

	public String getUnit() {
		return unit;
	}

	public String getDistance() {
		return distance;
	}

	public int getBrowseNum() {
		return browseNum;
	}

	public int getServerNum() {
		return serverNum;
	}

	public int getContentType() {
		return contentType;
	}

	public String getContent() {
		return content;
	}

	public int getVoiceSize() {
		return voiceSize;
	}

	public String getCoverType() {
		return coverType;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public String getVideo() {
		return video;
	}

	public ArrayList<String> getLabels() {
		return labels;
	}

	public String getStartStatus() {
		return startStatus;
	}

	public void setStartStatus(String startStatus) {
		this.startStatus = startStatus;
	}

	public String getFavoriteStatus() {
		return favoriteStatus;
	}

	public void setFavoriteStatus(String favoriteStatus) {
		this.favoriteStatus = favoriteStatus;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public ArrayList<ServerCommentBean> getServerCommentList() {
		return serverCommentList;
	}
}
