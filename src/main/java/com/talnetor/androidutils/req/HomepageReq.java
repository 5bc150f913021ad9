package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:首页
 */
@ReqAnnotation(url = "homepage.htm", method = RequestMethod.POST)
public class HomepageReq {

    /** 地图经度 */
    public String longitude;

    /** 地图纬度 */
    public String latitude;

}
