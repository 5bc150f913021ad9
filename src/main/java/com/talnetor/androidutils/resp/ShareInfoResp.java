/*
 * Carries the title, text, picture and link that a share shows, as four plain strings with getters
 * only and no setters.
 */
package com.talnetor.androidutils.resp;

/**
 * What a share shows. shareImgUrl is relative to the image host.
 */
public class ShareInfoResp extends BaseResp {
	private String shareTitle;
	private String shareContent;
	private String shareImgUrl;
	private String shareUrl;

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareImgUrl() {
		return shareImgUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
