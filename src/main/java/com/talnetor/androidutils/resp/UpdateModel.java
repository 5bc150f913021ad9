/*
 * Holds the server's answer to a version check, with its notes and download address. The two flags
 * are strings rather than booleans, so callers compare text.
 */
package com.talnetor.androidutils.resp;

/**
 * Version check. isLastest "0" means a newer version exists at updateUrl; isUpdate "1" makes it
 * forced.
 */
public class UpdateModel extends BaseResp {
	private String isLastest;
	private String isUpdate;
	private String versionDesc;
	private String updateUrl;

	public String getIsLastest() {
		return isLastest;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}
}
