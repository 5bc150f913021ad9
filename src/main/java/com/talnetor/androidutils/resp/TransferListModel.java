/*
 * Transfer record list response: BaseResp plus a list of nested entries, each with an identifier,
 * a bank logo, an amount, a currency, a date and an int status code. The nested class is static,
 * so entries can be created without an outer instance.
 */
package com.talnetor.androidutils.resp;

import java.util.List;

public class TransferListModel extends BaseResp {
    private List<TransferListBean> transferList;

    public List<TransferListBean> getTransferList() {
        return transferList;
    }

    public void setTransferList(List<TransferListBean> transferList) {
        this.transferList = transferList;
    }

    public static class TransferListBean {

        /**
         * transferId：（积分换算明细表+基本转账明细表）的合成id
         */

        private  String transferId;
        /**
         * stats:（0：申请，1：审批通过，2：审批未通过，3：已打款）
         */

        private String bankLogo;
        /**
         * Amount and date stay strings exactly as received; nothing here parses or formats them.
         */
        private String transferMoney;
        private String currencyId;
        private String dealDate;
        /**
         * Unlike the string status filter in the list request, this status is an int and defaults
         * to 0 when absent.
         */
        private int stats;

        public String getTransferId() {
            return transferId;
        }

        public void setTransferId(String transferId) {
            this.transferId = transferId;
        }

        public String getBankLogo() {
            return bankLogo;
        }

        public void setBanklLogo(String bankLogo) {
            this.bankLogo = bankLogo;
        }

        public String getTransferMoney() {
            return transferMoney;
        }

        public void setTransferMoney(String transferMoney) {
            this.transferMoney = transferMoney;
        }

        public String getCurrencyId() {
            return currencyId;
        }

        public void setCurrencyId(String currencyId) {
            this.currencyId = currencyId;
        }

        public String getDealDate() {
            return dealDate;
        }

        public void setDealDate(String dealDate) {
            this.dealDate = dealDate;
        }

        public int getStats() {
            return stats;
        }

        public void setStats(int stats) {
            this.stats = stats;
        }
    }
}
