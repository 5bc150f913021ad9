package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:收藏
 */
@ReqAnnotation(url = "favorite.htm", method = RequestMethod.POST)
public class FavoriteNoReq {

	// 数据说明：被收藏的主键
	public String favoriteNo;

	// 分类设置 1：服务、2：邀约、3：专题
	public String type;

}
