package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:预约提交
 */
@ReqAnnotation(url = "createReserve.htm", method = RequestMethod.POST)
public class CreateReserveReq {

	// 数据说明：服务主键
	public String serverNo;

	// 数据说明：预约开始时间时间格式为：yyyy-MM-dd HH:mm(2015-10-22 01:02)
	public String startTime;

	// 数据说明：服务单位（单位 1:分钟（默认）； 2:小时； 3:天； 4:周； 5:月； 6:季；7：年；）
	public String unitType;

	// 数据说明：预约单位数量
	public String unitNum;

}
