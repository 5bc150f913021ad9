/*
 * Read-only reply with one system notice's title, content and publish date, all held as Strings as
 * sent.
 */
package com.talnetor.androidutils.resp;

public class QuerySysNoticeDetailResp extends BaseResp {
	private String title;
	private String content;
	private String publisherDate;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPublisherDate() {
		return publisherDate;
	}
}
