package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:版本更新-检测最新版本
 */
@ReqAnnotation(url = "versionCheck.htm", method = RequestMethod.POST)
public class CheckUpdateReq {

	// 系统类型 android、ios
	public String systemType;

	// 系统版本号
	public String systemVersionNo;

	// 版本号
	public String versionNo;

}
