/*
 * Reply with the current version number and its description, both held as Strings.
 */
package com.talnetor.androidutils.resp;

public class CurrentVersionInfoResp extends BaseResp {
	private String versionNo;
	private String versionDesc;

	public String getVersionNo() {
		return versionNo;
	}

	public String getVersionDesc() {
		return versionDesc;
	}
}
