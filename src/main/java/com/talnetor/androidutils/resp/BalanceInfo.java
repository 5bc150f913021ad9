/*
 * Balance response that adds a bound phone number, a balance and a bank card binding status to the
 * common BaseResp fields, each held as a string behind a getter and setter.
 */
package com.talnetor.androidutils.resp;

public class BalanceInfo extends BaseResp{
    private String bindMobileNo ;//手机号
    private String balance;// 余额
    /**
     * The binding status stays a string, so callers compare against the listed codes as text, not
     * as numbers.
     */
    private String bankCardBindStatus;// 0：未绑卡，1：绑卡但未通过审核，2：绑卡且通过审核

    public String getBindMobileNo() {
        return bindMobileNo;
    }

    public void setBindMobileNo(String bindMobileNo) {
        this.bindMobileNo = bindMobileNo;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBankCardBindStatus() {
        return bankCardBindStatus;
    }

    public void setBankCardBindStatus(String bankCardBindStatus) {
        this.bankCardBindStatus = bankCardBindStatus;
    }
}
