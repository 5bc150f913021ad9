package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:服务详情
 */
@ReqAnnotation(url = "serverDetail.htm", method = RequestMethod.POST)
public class ServerDetailReq {

	// 数据说明：服务主键
	public String serverNo;

	// 版本号
	public String versionNo;

	/** 地图经度 */
	public String longitude;

	/** 地图纬度 */
	public String latitude;

}
