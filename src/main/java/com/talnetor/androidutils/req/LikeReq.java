package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:赞
 */
@ReqAnnotation(url = "like.htm", method = RequestMethod.POST)
public class LikeReq {

    /**
     * 赞内容
     */
    public String likeAccountNo;

    /**
     * 赞状态 0未赞1已赞
     */
    public String status;
}
