/*
 * Wraps the balance, withdrawal, bank card and voucher endpoints in a lazily created singleton
 * built on BaseApi. Calls that need no input (balance, withdrawal page, bound and supported bank
 * lists) send a BaseReq naming a POST url through sendBaseRequest. Calls with input fill a request
 * bean whose fields become the reqData JSON through sendRequest. Outcomes reach the listener
 * passed in, except for the statuses BaseApi answers with a relogin prompt.
 */
package com.talnetor.androidutils.api;

import android.content.Context;

import com.talnetor.androidutils.req.BankCardDetailReq;
import com.talnetor.androidutils.req.BaseReq;
import com.talnetor.androidutils.req.BindingBankCardReq;
import com.talnetor.androidutils.req.TransferListReq;
import com.talnetor.androidutils.req.TransferReq;
import com.talnetor.androidutils.req.VoucherReq;
import com.talnetor.androidutils.resp.BalanceInfo;
import com.talnetor.androidutils.resp.BankCardDetailModel;
import com.talnetor.androidutils.resp.BanknNameModel;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.BindingBankCardResp;
import com.talnetor.androidutils.resp.BindingBankListModel;
import com.talnetor.androidutils.resp.TransferListModel;
import com.talnetor.androidutils.resp.VoucherResp;
import com.talnetor.androidutils.resp.WithdrawPageModel;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.RequestMethod;

public class WalletApi extends BaseApi {
    private static WalletApi instance;

    /**
     * Double-checked lazy creation, so every later call returns the same instance.
     */
    public static WalletApi getInstance() {
        if (instance == null) {
            synchronized (WalletApi.class) {
                if (instance == null) {
                    instance = new WalletApi();
                }

            }
        }
        return instance;
    }

    /**
     * 获取会员余额信息
     *
     * @param context
     * @param listener
     */
    public void getBalance(Context context,
                           APIListener<BalanceInfo> listener) {
        // Nothing is sent beyond the credentials, so the balance returned is the one tied to the
        // userId that BaseApi adds.
        BaseReq base = new BaseReq();
        base.setUrl("myBalance.htm");
        base.setMethod(RequestMethod.POST);
        sendBaseRequest(context, base, listener, BalanceInfo.class);
    }

    /**
     * 获取提现页面
     *
     * @param context
     * @param listener
     */
    public void getTransferPage(Context context,
                                APIListener<WithdrawPageModel> listener) {
        BaseReq base = new BaseReq();
        base.setUrl("transferPage.htm");
        base.setMethod(RequestMethod.POST);
        sendBaseRequest(context, base, listener, WithdrawPageModel.class);
    }

    /**
     * 提现
     *
     * @param context
     * @param transferAmount
     * @param verifyCode
     * @param listener
     */
    public void transfer(Context context, String transferAmount,
                         String verifyCode, APIListener<BaseResp> listener) {
        // The amount stays a string as given, for example "100.50", so no number parsing or
        // rounding happens here. It fills the bean field transferMoney.
        TransferReq transfer = new TransferReq();
        transfer.transferMoney = transferAmount;
        transfer.verifyCode = verifyCode;
        sendRequest(context, transfer, listener, BaseResp.class);
    }

    /**
     * 获取绑定银行卡列表
     *
     * @param context
     * @param listener
     */
    public void getBindingBankList(Context context,
                                   APIListener<BindingBankListModel> listener) {
        BaseReq baseReq = new BaseReq();
        baseReq.setUrl("getBindingBankList.htm");
        baseReq.setMethod(RequestMethod.POST);
        sendBaseRequest(context, baseReq, listener, BindingBankListModel.class);
    }

    /**
     * 绑定银行卡
     *
     * @param context         上下文
     * @param isForeign       是否外币账户
     * @param provinceCode    省份CODE
     * @param cityCode        城市CODE
     * @param bankCode        开户银行CODE
     * @param bankCardNo      卡号
     * @param swiftCode       swift_code
     * @param realName        姓名
     * @param currencyCode    货币CODE
     * @param verifyCode      验证码
     * @param listener        回调
     */
    public void bindBankCard(Context context, boolean isForeign,
                             String provinceCode, String cityCode, String bankCode,
                             String bankCardNo, String swiftCode, String realName,
                             String currencyCode, String verifyCode,
                             APIListener<BindingBankCardResp> listener) {
        // isForeign is sent as "1" for true and "0" for false, the reverse of the mapping
        // MessageApi uses for its flags. The code arguments fill fields named with Id:
        // provinceCode goes to provinceId, cityCode to cityId and currencyCode to currencyId.
        BindingBankCardReq bindingBankCardReq = new BindingBankCardReq();
        bindingBankCardReq.isForeign = isForeign ? "1" : "0";
        bindingBankCardReq.provinceId = provinceCode;
        bindingBankCardReq.cityId = cityCode;
        bindingBankCardReq.bankCode = bankCode;
        bindingBankCardReq.bankCardNo = bankCardNo;
        bindingBankCardReq.swiftCode = swiftCode;
        bindingBankCardReq.realName = realName;
        bindingBankCardReq.currencyId = currencyCode;
        bindingBankCardReq.verifyCode = verifyCode;
        sendRequest(context, bindingBankCardReq, listener, BindingBankCardResp.class);
    }

    /**
     * 获取可绑定银行卡
     *
     * @param context
     * @param listener
     */
    public void getSupportBankList(Context context,
                                   APIListener<BanknNameModel> listener) {
        // Same shape as getBindingBankList, differing only in url and response type.
        BaseReq baseReq = new BaseReq();
        baseReq.setUrl("getSupportBankList.htm");
        baseReq.setMethod(RequestMethod.POST);
        sendBaseRequest(context, baseReq, listener, BanknNameModel.class);
    }

    /**
     * 获取银行卡详情
     *
     * @param context
     * @param bankcardno
     * @param listener
     */
    public void getBankCardDetail(Context context, String bankcardno,
                                  APIListener<BankCardDetailModel> listener) {
        // The card number fills bankCardNo, and the reply is parsed as BankCardDetailModel.
        BankCardDetailReq bankCardDetailReq = new BankCardDetailReq();
        bankCardDetailReq.bankCardNo = bankcardno;
        sendRequest(context, bankCardDetailReq, listener, BankCardDetailModel.class);
    }

    /**
     * 获取代金券列表
     *
     * @param context
     * @param pageNum
     * @param pageSize
     * @param type
     * @param listener
     */
    public void getVoucher(Context context, int pageNum, int pageSize, String type,
                           APIListener<VoucherResp> listener) {
        // pageNum and pageSize fill the fields page and limit. type is passed through as a string,
        // untouched.
        VoucherReq voucherReq = new VoucherReq();
        voucherReq.page = pageNum;
        voucherReq.limit = pageSize;
        voucherReq.type = type;
        sendRequest(context, voucherReq, listener, VoucherResp.class);
    }

    /**
     * 获取提现列表
     *
     * @param context
     * @param page
     * @param size
     * @param status
     * @param listener
     */
    public void getTransferList(Context context, int page, int size,
                                int status, APIListener<TransferListModel> listener) {
        // Any status other than 5 is sent as its decimal string, for example 2 as "2", with
        // no range check.
        TransferListReq reqTransferList = new TransferListReq();
        // page and size fill the fields page and limit, as in getVoucher.
        reqTransferList.page = page;
        reqTransferList.limit = size;
        // 类型为 5 时不传状态
        if (status != 5)
            reqTransferList.status = String.valueOf(status);
        // When status is 5, the bean's status keeps whatever value its construction left, so 5
        // itself is never sent.
        sendRequest(context, reqTransferList, listener, TransferListModel.class);
    }
}
