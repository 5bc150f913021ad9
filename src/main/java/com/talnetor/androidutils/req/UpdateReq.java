/*
 * Mutable holder filled through its setters. Both fields stay null until they are set.
 */
package com.talnetor.androidutils.req;

/**
 * A file download: the absolute url, and the tag that cancels it.
 */
public class UpdateReq {

	private String url;

	private Object tag;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
