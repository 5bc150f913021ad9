/*
 * Shelving response whose single field reports the resulting listing status as a string code.
 */
package com.talnetor.androidutils.resp;

public class ServerShelvesResp extends BaseResp {

	private String startStatus;//1.审核  2.上架 3.下架(恢复可上架状态)

	public String getStartStatus() {
		return startStatus;
	}

	public void setStartStatus(String startStatus) {
		this.startStatus = startStatus;
	}
}
