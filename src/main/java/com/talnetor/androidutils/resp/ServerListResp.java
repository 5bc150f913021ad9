/*
 * Response wrapping a list of ServerListBean entries over BaseResp; the getter and setter share
 * one list reference.
 */
package com.talnetor.androidutils.resp;

import com.talnetor.androidutils.bean.ServerListBean;

import java.util.ArrayList;

public class ServerListResp extends BaseResp {
	private ArrayList<ServerListBean> serverList;

	public ArrayList<ServerListBean> getServerList() {
		return serverList;
	}

	public void setServerList(ArrayList<ServerListBean> serverList) {
		this.serverList = serverList;
	}

}
