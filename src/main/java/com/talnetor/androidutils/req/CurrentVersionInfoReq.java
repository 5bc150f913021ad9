/*
 * Request sent by POST to query the current version, carrying a version number and a platform
 * type, filled either through the two-argument constructor or field by field.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

@ReqAnnotation(url = "queryCurrentVersion.htm", method = RequestMethod.POST)
public class CurrentVersionInfoReq {

	public CurrentVersionInfoReq() {

	}
	/**
	 * Takes the version number first, then the platform type.
	 */
	public CurrentVersionInfoReq(String versionNo,String systemType) {
		this.versionNo=versionNo;
		this.systemType=systemType;
	}
	
	/** 版本号 */
	public String versionNo;

	/**
	 * 平台类型（ios：苹果;音wber：网页端;waiteropter：平板 ;android:安卓）
	 * */
	public String systemType;

}
