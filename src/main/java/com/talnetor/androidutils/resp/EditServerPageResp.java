/*
 * Reply that fills in the service edit screen ahead of time. All its fields are read-only after
 * parsing.
 */
package com.talnetor.androidutils.resp;

/**
 * A service as its owner edits it. contentType "0" text, else voice (content is the voice path);
 * coverType "0" images, else video. images holds relative paths joined with "|"; unit is a costTypeNo.
 */
public class EditServerPageResp extends BaseResp {
	/**
	 * A String here, unlike the int contentType and coverType in the list beans, so test it with
	 * equals("0").
	 */
	private String contentType;
	private String content;
	private int voiceSize;
	private String amount;
	private String unit;
	private String coverType;
	/**
	 * String.split takes a regex, so the separator needs escaping as split("\\|"); "a|b" then
	 * gives the two paths "a" and "b".
	 */
	private String images;
	private String video;
	private String videoImage;
	private int videoSize;

	public String getContentType() {
		return contentType;
	}

	public String getContent() {
		return content;
	}

	public int getVoiceSize() {
		return voiceSize;
	}

	public String getAmount() {
		return amount;
	}

	public String getUnit() {
		return unit;
	}

	public String getCoverType() {
		return coverType;
	}

	public String getImages() {
		return images;
	}

	public String getVideo() {
		return video;
	}

	public String getVideoImage() {
		return videoImage;
	}

	public int getVideoSize() {
		return videoSize;
	}
}
