/*
 * Adds a list of UserInfo bank entries to the gateway's common response fields; the list can only
 * be set, not read here.
 */
package com.welsalia.plugin.model;

import java.util.List;

/**
 * 网关的银行卡列表响应
 */
public final class BankListResponse extends SimpleResponse {

    private List<UserInfo> bankList;

    public final void setBankList(List<UserInfo> bankList) {
        this.bankList = bankList;
    }
}
