/*
 * Request sent by POST for one page of reward records; unset page and limit are sent as zero.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

@ReqAnnotation(url = "rewardList.htm", method = RequestMethod.POST)
public class RewardListReq {

    public int page;
    public int limit;

}
