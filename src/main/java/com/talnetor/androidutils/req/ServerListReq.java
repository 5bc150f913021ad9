package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:服务列表
 */
@ReqAnnotation(url = "v1/serverList.htm",method = RequestMethod.POST)
public class ServerListReq {

    // 数据说明：服务类型（1：调频，2：调次，3：全部(默认)，4：最新发布，5：离你最近）
    public String type;

    /** 地图经度 */
    public String longitude;

    /** 地图纬度 */
    public String latitude;

    // 会员编号
    public String accountNo;
    /** 页码数 （不传默认为1） */
    public int page;
    /** 页大小（不传默认为10） */
    public int limit;
    /** 性别（0：男，1：女， 默认全部） */
    public String sex;
}
