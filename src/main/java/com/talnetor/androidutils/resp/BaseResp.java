/*
 * Superclass of every reply model, so callers can check status, and show remark, before they read
 * any subclass fields.
 */
package com.talnetor.androidutils.resp;

/**
 * Fields every reply carries at its top level. status "0" is success; any other status is a code,
 * and remark is the server's message for it.
 */
public class BaseResp {
	private String status;
	private String remark;

	public String getStatus() {
		return status;
	}

	public String getRemark() {
		return remark;
	}
}
