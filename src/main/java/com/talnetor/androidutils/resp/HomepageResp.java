/*
 * Homepage response holding two separate lists of the same entry type, one for hot entries and one
 * for recommended entries; both start null until set.
 */
package com.talnetor.androidutils.resp;

import com.talnetor.androidutils.bean.HomeServerBean;

import java.util.ArrayList;

//首页信息
public class HomepageResp extends BaseResp{
	private ArrayList<HomeServerBean> hotServerList;//：热门客服list
	private ArrayList<HomeServerBean> recommendServerList;//：推荐客服list

	/**
	 * Explicit no-argument constructor that leaves both lists null.
	 */
	public HomepageResp() {
	}

	public ArrayList<HomeServerBean> getHotServerList() {
		return hotServerList;
	}

	public void setHotServerList(ArrayList<HomeServerBean> hotServerList) {
		this.hotServerList = hotServerList;
	}

	public ArrayList<HomeServerBean> getRecommendServerList() {
		return recommendServerList;
	}

	public void setRecommendServerList(ArrayList<HomeServerBean> recommendServerList) {
		this.recommendServerList = recommendServerList;
	}

}
