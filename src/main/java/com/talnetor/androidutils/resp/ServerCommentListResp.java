/*
 * Response carrying the comment list on top of BaseResp; the field holds the list reference passed
 * to the setter and starts null.
 */
package com.talnetor.androidutils.resp;

import com.talnetor.androidutils.bean.ServerCommentBean;

import java.util.ArrayList;

public class ServerCommentListResp extends BaseResp {
	private ArrayList<ServerCommentBean> serverCommentList;

	public ArrayList<ServerCommentBean> getServerCommentList() {
		return serverCommentList;
	}

	public void setServerCommentList(ArrayList<ServerCommentBean> serverCommentList) {
		this.serverCommentList = serverCommentList;
	}

}
