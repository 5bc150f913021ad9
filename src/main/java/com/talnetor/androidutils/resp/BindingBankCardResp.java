/*
 * Bank card binding response carrying only a bank identifier string alongside the BaseResp fields.
 */
package com.talnetor.androidutils.resp;

public class BindingBankCardResp extends BaseResp {

	public String bankId;//唯一标识

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

}
