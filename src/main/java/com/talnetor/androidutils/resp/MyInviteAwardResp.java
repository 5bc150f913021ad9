/*
 * Invite award response with an invite count, a description and a list of rule lines, each
 * reachable through a getter and setter.
 */
package com.talnetor.androidutils.resp;

import java.util.List;

public class MyInviteAwardResp extends BaseResp{
	private String inviteNumber;
	private String inviteRemark; //：邀请说明
	/**
	 * The rules come as a list of strings in received order, and the getter returns that same list
	 * instance.
	 */
	private List<String> inviteRules;//：邀请规则
	
	public String getInviteNumber() {
		return inviteNumber;
	}
	public void setInviteNumber(String inviteNumber) {
		this.inviteNumber = inviteNumber;
	}
	public String getInviteRemark() {
		return inviteRemark;
	}
	public void setInviteRemark(String inviteRemark) {
		this.inviteRemark = inviteRemark;
	}
	public List<String> getInviteRules() {
		return inviteRules;
	}
	public void setInviteRules(List<String> inviteRules) {
		this.inviteRules = inviteRules;
	}
	

	
	
}
