/*
 * Certification result response holding a status code and a description text, both strings with
 * plain getters and setters.
 */
package com.talnetor.androidutils.resp;

public class RealnameCertificationResp extends BaseResp {
	/**
	 *  ：0：待认证，1：认证中，2：认证通过，3：认证不通过，4：认证中并且经过一次认证
	 */
	public String realnameStatus; 
	/**
	 * The status is a string, so checks compare against the listed codes as text.
	 */
	public String realnameDesc;// 认证描述
	

	public String getRealnameStatus() {
		return realnameStatus;
	}

	public void setRealnameStatus(String realnameStatus) {
		this.realnameStatus = realnameStatus;
	}

	public String getRealnameDesc() {
		return realnameDesc;
	}

	public void setRealnameDesc(String realnameDesc) {
		this.realnameDesc = realnameDesc;
	}

}
