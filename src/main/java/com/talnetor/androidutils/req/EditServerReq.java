package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:编辑服务
 */
@ReqAnnotation(url = "editServer.htm", method = RequestMethod.POST)
public class EditServerReq {

	// 服务主键
	public String serverNo;

	/** 内容类型 1：文字、2:声、3:文+声、4:（音）视频（暂未使用） */
	public String contentType;

	/** 服务说明 */
	public String content;

	/** 声音描述 */
	public int voiceSize;

	/** 视频描述 */
	public int videoSize;

	/** 视频集合 */
	public String video;

	/** 最佳视频截图 */
	public String videoImage;

	/** 媒体封面 1：声音、2:视频 */
	public String coverType;

	/** 图片地址（多张图片用半角逗号 "," 隔开） */
	public String images;

	/** 打赏金额 */
	public String amount;

	/** 服务单位 */
	public String unit;

}
