/*
 * Holds one lazily created shared instance whose methods each fill a fresh request object from the
 * caller's arguments and pass it, with the caller's APIListener and the expected response class,
 * to the inherited sendRequest. No method returns a value, so results reach the caller only
 * through the listener. The methods share no state beyond the instance itself, so they are
 * independent and can be called in any order. The detail and pay-page calls also add the app's
 * version name, read from the Context.
 */
package com.talnetor.androidutils.api;

import android.content.Context;

import com.talnetor.androidutils.req.AgreeReserveReq;
import com.talnetor.androidutils.req.ConfirmFinishReserveReq;
import com.talnetor.androidutils.req.CreateReserveReq;
import com.talnetor.androidutils.req.DeleteReserveReq;
import com.talnetor.androidutils.req.OperateReserveReq;
import com.talnetor.androidutils.req.ReserveDetailReq;
import com.talnetor.androidutils.req.ReserveListReq;
import com.talnetor.androidutils.req.ReservePayPageReq;
import com.talnetor.androidutils.req.ReservePayReq;
import com.talnetor.androidutils.req.ServerCommentReq;
import com.talnetor.androidutils.req.SynPayResultReq;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.CreateReserveResp;
import com.talnetor.androidutils.resp.ReserveDetailsResp;
import com.talnetor.androidutils.resp.ReserveListResp;
import com.talnetor.androidutils.resp.ReservePayModel;
import com.talnetor.androidutils.resp.ReservePayPageModel;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.Utils;

public class ReserveApi extends BaseApi {
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static ReserveApi instance = null;

    /**
     * Checks for null once without the lock and again inside the class lock, so two threads racing
     * on the first call still build only one instance.
     */
    public static ReserveApi getInstance() {
        if (instance == null) {
            synchronized (ReserveApi.class) {
                if (instance == null) {
                    instance = new ReserveApi();
                }
            }
        }
        return instance;
    }

    /**
     * page and limit are copied as given, with no range check here; memberType is an int while
     * reserveStatus is a string.
     */
    public void getReserveList(Context context, int memberType, String reserveStatus, int page,
                               int limit, APIListener<ReserveListResp> apiListener) {
        ReserveListReq req = new ReserveListReq();
        req.memberType = memberType;
        req.reserveStatus = reserveStatus;
        req.page = page;
        req.limit = limit;
        sendRequest(context, req, apiListener, ReserveListResp.class);
    }


    public void agreeReserve(Context context, String reserveNo, APIListener<BaseResp> apiListener) {
        AgreeReserveReq req = new AgreeReserveReq();
        req.reserveNo = reserveNo;
        sendRequest(context, req, apiListener, BaseResp.class);
    }

    public void getReservePay(Context context, String payNo, String type, String payChannel,
                              APIListener<ReservePayModel> apiListener) {
        // The last constructor argument fixes the platform as "android" on every call, so callers
        // supply only payNo, type and payChannel.
        ReservePayReq req = new ReservePayReq(payNo, type, payChannel, "android");
        sendRequest(context, req, apiListener, ReservePayModel.class);
    }

    public void synPayResult(Context context, String reserveNo, APIListener<BaseResp> apiListener) {
        SynPayResultReq req = new SynPayResultReq();
        req.reserveNo = reserveNo;
        sendRequest(context, req, apiListener, BaseResp.class);
    }

    public void getReservePayPage(Context context, String reserveNo, APIListener<ReservePayPageModel> apiListener) {
        ReservePayPageReq req = new ReservePayPageReq();
        req.reserveNo = reserveNo;
        // The version name is read from the Context on each call, so the request carries the
        // version currently installed.
        req.versionNo = Utils.getVersionName(context);
        sendRequest(context, req, apiListener, ReservePayPageModel.class);
    }

    public void deleteReserve(Context context, String reserveNo, APIListener<BaseResp> apiListener) {
        DeleteReserveReq req = new DeleteReserveReq(reserveNo);
        req.reserveNo = reserveNo;
        sendRequest(context, req, apiListener, BaseResp.class);
    }

    /**
     * Besides the reservation number, this call sends a free-text cause and a type string chosen
     * by the caller, both unchecked here.
     */
    public void operateReserve(Context context, String reserveNo, String cause, String type,
                               APIListener<BaseResp> apiListener) {
        OperateReserveReq req = new OperateReserveReq();
        req.reserveNo = reserveNo;
        req.cause = cause;
        req.type = type;
        sendRequest(context, req, apiListener, BaseResp.class);
    }

    public void confirmFinishReserve(Context context, String reserveNo, APIListener<BaseResp> apiListener) {
        ConfirmFinishReserveReq req = new ConfirmFinishReserveReq();
        req.reserveNo = reserveNo;
        sendRequest(context, req, apiListener, BaseResp.class);
    }

    /**
     * Start time, unit type and unit count all arrive as strings and are sent without parsing or
     * validation; unlike most calls here, the answer is parsed as CreateReserveResp rather than
     * BaseResp.
     */
    public void createReserve(Context context, String serverNo, String startTime, String unitType,
                              String unitNum, APIListener<CreateReserveResp> apiListener) {
        CreateReserveReq req = new CreateReserveReq();
        req.serverNo = serverNo;
        req.startTime = startTime;
        req.unitType = unitType;
        req.unitNum = unitNum;
        sendRequest(context, req, apiListener, CreateReserveResp.class);
    }

    /**
     * level and anonymityStatus are strings passed straight through, so the caller decides their
     * format.
     */
    public void serverComment(Context context, String reserveNo, String level, String content,
                              String anonymityStatus, APIListener<BaseResp> apiListener) {
        ServerCommentReq req = new ServerCommentReq();
        req.reserveNo = reserveNo;
        req.level = level;
        req.content = content;
        req.anonymityStatus = anonymityStatus;
        sendRequest(context, req, apiListener, BaseResp.class);
    }

    public void getReserveDetail(Context context, String reserveNo, APIListener<ReserveDetailsResp> apiListener) {
        ReserveDetailReq req = new ReserveDetailReq();
        req.reserveNo = reserveNo;
        // As in getReservePayPage, the installed version name rides along with the reservation
        // number.
        req.versionNo = Utils.getVersionName(context);
        sendRequest(context, req, apiListener, ReserveDetailsResp.class);
    }
}
