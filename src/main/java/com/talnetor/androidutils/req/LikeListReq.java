/*
 * Request sent by POST for a paged like list of one member account.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:赞列表
 */
@ReqAnnotation(url = "likeList.htm", method = RequestMethod.POST)
public class LikeListReq {

    /**
     * 会员主键
     */
    public String accountNo;
    
    /**
     * Type filter sent as text alongside the account key.
     */
    public String type;

    /**
     * Page and limit are ints, so unset values are sent as zero.
     */
    public int page;

    public int limit;

}
