package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:设置个人资料
 */
@ReqAnnotation(url = "modifyMemberData.htm", method = RequestMethod.POST)
public class ModifyMemberDataReq {

	// 标签编号（多个标签以英文逗号隔开，例如：80de4d0c8e4a4d44acf5a4fb3c074c1f,80de4d0c8e4a4d44acf5a4fb3c074c1f）
	public String labelNos;

	// 用户昵称
	public String nickname;

	// 照片类型：0 本人照 1 生活照
	public String imageType;

	// 性别：0：男；1：女
	public String sex;

	// 个人介绍
	public String introduce;

	// 年龄
	public int age;

	// 身高
	public String stature;

	// 体重
	public String weight;
}
