/*
 * A plain holder of an endpoint and an HTTP method, both set by the caller. The annotated requests
 * fix these values on the class, while this one carries them as fields, so a single class can
 * serve any such call.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.RequestMethod;

/**
 * A request with no fields of its own: the caller sets the endpoint and method, and it is sent with
 * BaseApi.sendBaseRequest.
 */
public class BaseReq {

	private String url;

	private RequestMethod method;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public RequestMethod getMethod() {
		return method;
	}

	public void setMethod(RequestMethod method) {
		this.method = method;
	}
}
