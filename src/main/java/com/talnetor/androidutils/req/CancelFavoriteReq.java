package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:取消收藏
 */
@ReqAnnotation(url = "cancelFavorite.htm", method = RequestMethod.POST)
public class CancelFavoriteReq {

	// 取消记录主键
	public String favoriteNo;

}
