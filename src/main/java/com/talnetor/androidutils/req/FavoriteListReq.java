/*
 * Request sent by POST for one page of favorites; page and limit are ints that stay zero unless
 * set.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

@ReqAnnotation(url = "favoriteList.htm", method = RequestMethod.POST)
public class FavoriteListReq {
	public int page;
	public int limit;
}
