/*
 * Shared singleton for service listing, detail, favorite, reward and payment calls. Each method
 * fills a new request object from its arguments and hands it, together with the listener and the
 * response class, to the inherited sendRequest; answers arrive only through the listener. No
 * fields besides the instance are shared, so the calls are independent and may be made in any
 * order. The detail and comment-list requests add the app's version name read from the Context.
 */
package com.talnetor.androidutils.api;

import android.content.Context;

import com.talnetor.androidutils.req.CancelFavoriteReq;
import com.talnetor.androidutils.req.DeleteServerReq;
import com.talnetor.androidutils.req.FavoriteNoReq;
import com.talnetor.androidutils.req.HomepageReq;
import com.talnetor.androidutils.req.PayReq;
import com.talnetor.androidutils.req.RewardListReq;
import com.talnetor.androidutils.req.RewardPayPageReq;
import com.talnetor.androidutils.req.ServerCommentListReq;
import com.talnetor.androidutils.req.ServerDetailReq;
import com.talnetor.androidutils.req.ServerListReq;
import com.talnetor.androidutils.req.ServerShelvesReq;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.HomepageResp;
import com.talnetor.androidutils.resp.PayResp;
import com.talnetor.androidutils.resp.RewardListResp;
import com.talnetor.androidutils.resp.RewardPayPageResp;
import com.talnetor.androidutils.resp.ServerCommentListResp;
import com.talnetor.androidutils.resp.ServerDetailResp;
import com.talnetor.androidutils.resp.ServerListResp;
import com.talnetor.androidutils.resp.ServerShelvesResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.Utils;

public class ServerApi extends BaseApi {
    private static ServerApi instance = null;


    /**
     * Same double-checked creation as the other API singletons: the unlocked check skips the lock
     * once the instance exists, and the inner check stops a second construction.
     */
    public static ServerApi getInstance() {
        if (instance == null) {
            synchronized (ServerApi.class) {
                if (instance == null) {
                    instance = new ServerApi();
                }
            }
        }
        return instance;
    }

    /**
     * Coordinates travel as strings, so whatever format the caller produces is sent unchanged.
     */
    public void getHomepage(Context context, String latitude, String longitude, APIListener<HomepageResp> apiListener) {
        HomepageReq req = new HomepageReq();
        req.latitude = latitude;
        req.longitude = longitude;
        sendRequest(context, req, apiListener, HomepageResp.class);
    }

    /**
     * The argument order puts longitude before latitude, the reverse of getHomepage and
     * getServerDetail; each filter is copied as given with no defaults or checks.
     */
    public void getServerList(Context context, int page, int limit, String sex, String longitude, String latitude,
                              String type, String accountNo, APIListener<ServerListResp> apiListener) {
        ServerListReq req = new ServerListReq();
        req.page = page;
        req.limit = limit;
        req.sex = sex;
        req.longitude = longitude;
        req.latitude = latitude;
        req.type = type;
        req.accountNo = accountNo;
        sendRequest(context, req, apiListener, ServerListResp.class);
    }

    public void getServerDetail(Context context, String serverNo, String latitude,
                                String longitude, APIListener<ServerDetailResp> apiListener) {
        ServerDetailReq req = new ServerDetailReq();
        req.serverNo = serverNo;
        // The installed version name is read from the Context and sent with the service number and
        // coordinates.
        req.versionNo = Utils.getVersionName(context);
        req.latitude = latitude;
        req.longitude = longitude;
        sendRequest(context, req, apiListener, ServerDetailResp.class);
    }

    public void deleteServer(Context context, String serverNo, APIListener<BaseResp> apiListener) {
        DeleteServerReq req = new DeleteServerReq();
        req.serverNo = serverNo;
        sendRequest(context, req, apiListener, BaseResp.class);
    }

    /**
     * Setting a favorite sends a type alongside favoriteNo, while cancelFavorite sends only the
     * number.
     */
    public void favorite(Context context, String favoriteNo, String type, APIListener<BaseResp> apiListener) {
        FavoriteNoReq req = new FavoriteNoReq();
        req.favoriteNo = favoriteNo;
        req.type = type;
        sendRequest(context, req, apiListener, BaseResp.class);
    }

    public void cancelFavorite(Context context, String favoriteNo, APIListener<BaseResp> apiListener) {
        CancelFavoriteReq req = new CancelFavoriteReq();
        req.favoriteNo = favoriteNo;
        sendRequest(context, req, apiListener, BaseResp.class);
    }

    /**
     * startStatus is sent as a string together with the service number; the answer is parsed as
     * ServerShelvesResp.
     */
    public void getServerShelves(Context context, String serverNo, String startStatus, APIListener<ServerShelvesResp> apiListener) {
        ServerShelvesReq req = new ServerShelvesReq();
        req.serverNo = serverNo;
        req.startStatus = startStatus;
        sendRequest(context, req, apiListener, ServerShelvesResp.class);
    }

    public void getServerCommentList(Context context, int page, int limit, String serverNo,
                                     APIListener<ServerCommentListResp> apiListener) {
        ServerCommentListReq req = new ServerCommentListReq();
        req.page = page;
        req.limit = limit;
        req.serverNo = serverNo;
        // The comment list is the one paged call in this class that also carries the version name.
        req.versionNo = Utils.getVersionName(context);
        sendRequest(context, req, apiListener, ServerCommentListResp.class);

    }

    /**
     * money is a string, so the amount reaches the request exactly as the caller formatted it.
     */
    public void getRewardPayPage(Context context, String serverNo, String money, APIListener<RewardPayPageResp> apiListener) {
        RewardPayPageReq req = new RewardPayPageReq();
        req.serverNo = serverNo;
        req.money = money;
        sendRequest(context, req, apiListener, RewardPayPageResp.class);
    }

    /**
     * payType is the only int among the payment fields, and deviceType comes from the caller here,
     * unlike getReservePay in ReserveApi, which fixes "android".
     */
    public void pay(Context context, String payNo, String type, int payType, String deviceType, String money, APIListener<PayResp> apiListener) {
        PayReq req = new PayReq();
        req.payNo = payNo;
        req.type = type;
        req.payType = payType;
        req.deviceType = deviceType;
        req.money = money;
        sendRequest(context, req, apiListener, PayResp.class);
    }

    /**
     * Only the paging fields are sent; the answer is parsed as RewardListResp.
     */
    public void getRewardList(Context context, int page, int limit, APIListener<RewardListResp> apiListener) {
        RewardListReq req = new RewardListReq();
        req.page = page;
        req.limit = limit;
        sendRequest(context, req, apiListener, RewardListResp.class);
    }
}
