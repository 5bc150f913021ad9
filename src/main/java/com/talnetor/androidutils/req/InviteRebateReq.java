/*
 * Request sent by POST for cashback records, paged by the page number and page size passed to its
 * only constructor, in that order.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

@ReqAnnotation(url = "cashbackRecord.htm", method = RequestMethod.POST)
public class InviteRebateReq {

	public InviteRebateReq(int page,int limit) {
		this.page=page;
		this.limit=limit;
	}
	public int page;
	public int limit;
	
}
