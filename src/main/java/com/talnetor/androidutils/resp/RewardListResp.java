/*
 * Response wrapping the reward list over BaseResp; the getter hands back the stored list itself,
 * or null if it was never set.
 */
package com.talnetor.androidutils.resp;

import com.talnetor.androidutils.bean.RewardBean;

import java.util.ArrayList;

//打赏列表
public class RewardListResp extends BaseResp {
	private ArrayList<RewardBean> rewardList;

	public ArrayList<RewardBean> getRewardList() {
		return rewardList;
	}

	public void setRewardList(ArrayList<RewardBean> rewardList) {
		this.rewardList = rewardList;
	}

}
