/*
 * Exposes the invite and share endpoints through a lazily created singleton. Each method packs its
 * arguments into a request and hands it to BaseApi, which adds credentials and reports back
 * through the listener. getInvitePrizeInfo uses a bare BaseReq with its own url, while the others
 * send annotated beans inside reqData.
 */
package com.talnetor.androidutils.api;

import android.content.Context;

import com.talnetor.androidutils.req.BaseReq;
import com.talnetor.androidutils.req.InviteFriendReq;
import com.talnetor.androidutils.req.InviteRebateReq;
import com.talnetor.androidutils.req.ShareInfoReq;
import com.talnetor.androidutils.resp.InviteFriendResp;
import com.talnetor.androidutils.resp.InvitePrizeInfoResp;
import com.talnetor.androidutils.resp.InviteRebateResp;
import com.talnetor.androidutils.resp.ShareInfoResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.RequestMethod;

public class InviteApi extends BaseApi {

    private static InviteApi instance;

    /**
     * The lock is taken only while no instance exists. The second null check inside it stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static InviteApi getInstance() {
        if (instance == null) {
            synchronized (InviteApi.class) {
                if (instance == null) {
                    instance = new InviteApi();
                }

            }
        }
        return instance;
    }

    /**
     * 获取邀请奖励
     * @param context
     * @param listener
     */
    public void getInvitePrizeInfo(Context context, APIListener<InvitePrizeInfoResp> listener) {
        // No parameters beyond the credentials are needed, so a BaseReq naming the POST url is
        // enough and no reqData is sent.
        BaseReq req = new BaseReq();
        req.setMethod(RequestMethod.POST);
        req.setUrl("invitePrizeInfo.htm");
        sendBaseRequest(context, req, listener, InvitePrizeInfoResp.class);
    }

    /**
     * 获取邀请返点列表
     * @param context
     * @param pageNum
     * @param pageSize
     * @param listener
     */
    public void getInviteRebate(Context context, int pageNum, int pageSize, APIListener<InviteRebateResp> listener) {
        // Page number and size are passed through unchanged, with no local check of their base or
        // limits.
        InviteRebateReq inviteRebateReq = new InviteRebateReq(pageNum, pageSize);
        sendRequest(context, inviteRebateReq, listener, InviteRebateResp.class);
    }

    /**
     * 获取邀请好友列表
     * @param context
     * @param pageNum
     * @param pageSize
     * @param listener
     */
    public void getInviteFriends(Context context, int pageNum, int pageSize, APIListener<InviteFriendResp> listener) {
        InviteFriendReq inviteFriendReq = new InviteFriendReq(pageNum, pageSize);
        sendRequest(context, inviteFriendReq, listener, InviteFriendResp.class);
    }

    /**
     * 获取分享信息
     * @param context
     * @param shareType
     * @param languageCode
     * @param shareNo
     * @param listener
     */
    public void getShareInfo(Context context, String shareType, String languageCode, String shareNo, APIListener<ShareInfoResp> listener) {
        // Fields are set directly on the bean. Null arguments are left out of reqData, because
        // Gson by default omits null fields.
        ShareInfoReq shareInfoReq = new ShareInfoReq();
        shareInfoReq.shareType = shareType;
        shareInfoReq.languageCode = languageCode;
        shareInfoReq.shareNo = shareNo;
        sendRequest(context, shareInfoReq, listener, ShareInfoResp.class);
    }

}
