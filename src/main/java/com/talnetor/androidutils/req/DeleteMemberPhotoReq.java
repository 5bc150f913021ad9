package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * 删除生活照
 * */
@ReqAnnotation(url = "deleteMemberPhoto.htm", method = RequestMethod.POST)
public class DeleteMemberPhotoReq {

	/** 照片主键 */
	public String imageNo;

}
