package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:个人主页
 */
@ReqAnnotation(url = "memberHomepage.htm", method = RequestMethod.POST)
public class MemberHomepageReq {

    /**
     * 会员编号
     */
    public String accountNo;

    /**
     * 地图 经度
     */
    public String longitude;

    /**
     * 地图纬度
     */
    public String latitude;

}
