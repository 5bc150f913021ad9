/*
 * Holds the result of an upload; the getter returns the live list, not a copy.
 */
package com.talnetor.androidutils.resp;

import java.util.ArrayList;
import java.util.List;

/**
 * Relative paths of the uploaded files, in upload order.
 */
public class UploadFileResp extends BaseResp {
	private List<String> imageUrlList = new ArrayList<>();

	public List<String> getImageUrlList() {
		return imageUrlList;
	}
}
