/*
 * Response holding a list of favorite entries on top of BaseResp; the field starts null and stays
 * so unless assigned, so check before iterating.
 */
package com.talnetor.androidutils.resp;

import com.talnetor.androidutils.bean.FavoriteListBean;

import java.util.ArrayList;

public class FavoriteListResp extends BaseResp {
	private ArrayList<FavoriteListBean> favoriteList;

	public ArrayList<FavoriteListBean> getFavoriteList() {
		return favoriteList;
	}

	public void setFavoriteList(ArrayList<FavoriteListBean> favoriteList) {
		this.favoriteList = favoriteList;
	}

}
