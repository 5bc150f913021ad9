/*
 * Builds request objects for account and profile server calls and hands each one, with the
 * response class to parse, to send methods inherited from BaseApi, so the caller's APIListener
 * receives a typed result. Calls with a dedicated request class go through sendRequest, calls
 * needing only a URL and POST use a plain BaseReq with sendBaseRequest, and calls that may attach
 * local images go through sendRequestWithFiles with a name-to-File map. Each method builds a fresh
 * request, so the only state shared between calls is the single instance returned by getInstance.
 */
package com.talnetor.androidutils.api;

import android.content.Context;
import android.text.TextUtils;

import com.talnetor.androidutils.req.BaseReq;
import com.talnetor.androidutils.req.CheckSmsVerifyReq;
import com.talnetor.androidutils.req.CountryListReq;
import com.talnetor.androidutils.req.DeleteMemberPhotoReq;
import com.talnetor.androidutils.req.FavoriteListReq;
import com.talnetor.androidutils.req.GetAuthSmsVerifyReq;
import com.talnetor.androidutils.req.GetLabelListReq;
import com.talnetor.androidutils.req.GetVerifyCodeReq;
import com.talnetor.androidutils.req.LikeListReq;
import com.talnetor.androidutils.req.LikeReq;
import com.talnetor.androidutils.req.LoginReq;
import com.talnetor.androidutils.req.MemberHomepageReq;
import com.talnetor.androidutils.req.ModifyMemberDataReq;
import com.talnetor.androidutils.req.RealnameCertificationReq;
import com.talnetor.androidutils.req.RegisterReq;
import com.talnetor.androidutils.req.ReportReq;
import com.talnetor.androidutils.req.SetBlacklistReq;
import com.talnetor.androidutils.req.ThirdAccountLoginReq;
import com.talnetor.androidutils.req.ThirdAccountRegisterReq;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.CountrysModel;
import com.talnetor.androidutils.resp.FavoriteListResp;
import com.talnetor.androidutils.resp.GetLabelListResp;
import com.talnetor.androidutils.resp.LikeListResp;
import com.talnetor.androidutils.resp.LoginRespInfo;
import com.talnetor.androidutils.resp.MemberDataResp;
import com.talnetor.androidutils.resp.MemberHomepageResp;
import com.talnetor.androidutils.resp.MyInfoResp;
import com.talnetor.androidutils.resp.RealnameCertificationDetailResp;
import com.talnetor.androidutils.resp.RealnameCertificationResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.RequestMethod;
import com.talnetor.androidutils.utils.SmsType;
import com.talnetor.androidutils.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 用户数据请求
 */
public class UserApi extends BaseApi {

    /**
     * The one UserApi handed out by getInstance; it stays null until the first getInstance call
     * creates it.
     */
    private static UserApi instance = null;


    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static UserApi getInstance() {
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        return instance;
    }


    /**
     * 短信验证码
     */
    public void requestVerifyCode(Context context, String countryId, String mobileNo, int smsType, String languageCode,
                                  APIListener<BaseResp> listener) {

        // Unlike the BaseReq calls further down, no URL or method is set here; the typed request
        // object is passed to sendRequest as it is.
        GetVerifyCodeReq reqInfo = new GetVerifyCodeReq();
        reqInfo.countryId = countryId;
        reqInfo.mobileNo = mobileNo;
        reqInfo.smsType = smsType;
        reqInfo.languageCode = languageCode;

        // The reply is parsed only as BaseResp, so the listener gets the common result fields and
        // no extra data.
        sendRequest(context, reqInfo, listener, BaseResp.class);

    }

    /**
     * 再次获取短信验证码
     */

    public void requestVerifyCodeAgain(Context context, String countryId, String mobileNo, int smsType, String languageCode,
                                       APIListener<BaseResp> listener) {

        // Fills the same request class with the same four fields and sends it the same way as
        // requestVerifyCode, so the two calls produce identical requests.
        GetVerifyCodeReq reqInfo = new GetVerifyCodeReq();
        reqInfo.countryId = countryId;
        reqInfo.mobileNo = mobileNo;
        reqInfo.smsType = smsType;
        reqInfo.languageCode = languageCode;

        sendRequest(context, reqInfo, listener, BaseResp.class);
    }

    /**
     * 认证短信验证码
     */
    public void requestAuthSmsVerifyCode(Context context, int smsType, String countryId, String mobileNo, APIListener<BaseResp> listener) {

        // No language code is set on this request, unlike the two methods above, and smsType is
        // taken from the caller rather than derived.
        GetAuthSmsVerifyReq reqInfo = new GetAuthSmsVerifyReq();
        reqInfo.countryId = countryId;
        reqInfo.mobileNo = mobileNo;
        reqInfo.smsType = smsType;


        sendRequest(context, reqInfo, listener, BaseResp.class);

    }


    /**
     *
     * 校验手机号和短信验证码
     */
    public void checkSmsVerifyCode(Context context, String mobileNo, String countryId, String verifyCode, boolean isReg, APIListener<BaseResp> listener) {

        // The code is checked against the given phone number and country, so all three must match
        // the values used when the code was requested.
        CheckSmsVerifyReq reqInfo = new CheckSmsVerifyReq();
        reqInfo.mobileNo = mobileNo;
        reqInfo.countryId = countryId;
        reqInfo.verifyCode = verifyCode;
        // Only the register and login SMS types can be checked through this method: true maps to
        // SmsType.SMS_TYPE_REGISTER and false to SmsType.SMS_TYPE_LOGIN.
        reqInfo.smsType = isReg ? SmsType.SMS_TYPE_REGISTER:SmsType.SMS_TYPE_LOGIN;

        sendRequest(context, reqInfo, listener, BaseResp.class);

    }


    /**
     * 注册
     */
    public void register(Context context, String countryId, String accountNo, String nickname, String languageCode,String imagePath, APIListener<LoginRespInfo> listener) {

        // Client details are filled in here: systemType is the fixed text "android", systemVersion
        // comes from Build.VERSION.RELEASE, clientId from Utils.GetGUID and versionNo from
        // Utils.getVersionName.
        RegisterReq reqInfo = new RegisterReq();
        reqInfo.accountNo = accountNo;
        reqInfo.nickname = nickname;
        reqInfo.countryId = countryId;
        reqInfo.systemType = "android";
        reqInfo.systemVersion = android.os.Build.VERSION.RELEASE;
        reqInfo.clientId = Utils.GetGUID();
        reqInfo.languageCode = languageCode;
        reqInfo.languageCode = languageCode;
        reqInfo.versionNo = Utils.getVersionName(context);
        // An image is attached under the key "image" only when imagePath is non-empty and the file
        // exists; for a null path TextUtils.isEmpty is true, the map stays empty and the request
        // is still sent.
        HashMap<String, File> files = new HashMap<String, File>();
        if (!TextUtils.isEmpty(imagePath)){
            File file = new File(imagePath);
            if (file.exists()){
                files.put("image", file);
            }
        }
        // The reply is parsed as LoginRespInfo, the same type login returns, so a successful
        // registration gives the caller login data directly.
        sendRequestWithFiles(context, reqInfo, files, listener, LoginRespInfo.class);

    }


    /**
     * 登录
     */
    public void login(Context context, String accountNo, String countryId, String verifyCode,String languageCode, APIListener<LoginRespInfo> listener) {

        // Fills the same client details as register, so both calls report the device, client id
        // and app version in the same way.
        LoginReq reqInfo = new LoginReq();
        reqInfo.accountNo = accountNo;
        reqInfo.verifyCode = verifyCode;
        reqInfo.countryId = countryId;
        reqInfo.systemType = "android";
        reqInfo.systemVersion = android.os.Build.VERSION.RELEASE;
        reqInfo.clientId = Utils.GetGUID();
        reqInfo.languageCode = languageCode;
        reqInfo.versionNo = Utils.getVersionName(context);

        sendRequest(context, reqInfo, listener, LoginRespInfo.class);

    }

    /**
     * 退出登录
     */

    public void logOut(Context context, APIListener<BaseResp> listener) {
        // Logout carries no parameters of its own; only the URL and POST method are set before
        // sendBaseRequest.
        BaseReq reqInfo = new BaseReq();
        reqInfo.setUrl("logOut.htm");
        reqInfo.setMethod(RequestMethod.POST);

        sendBaseRequest(context, reqInfo, listener, BaseResp.class);
    }

    /**
     * 国家列表
     */
    public void getCountryList(Context context, String languageCode, APIListener<CountrysModel> listener) {

        // Only the language code is sent; the reply is parsed into CountrysModel.
        CountryListReq reqInfo = new CountryListReq();
        reqInfo.languageCode = languageCode;
        sendRequest(context, reqInfo, listener, CountrysModel.class);

    }

    /**
     * 三方登录
     * @param context
     * @param token token值
     * @param thirdAccountNo 三方账户编号
     * @param type 登录的类型
     * @param listener
     */
    public void thirdAccountLogin(Context context, String token, String thirdAccountNo, String type, APIListener<LoginRespInfo> listener){
        // The third-party token, account number and type are sent with the same client details as
        // login, but no language code is set.
        ThirdAccountLoginReq reqInfo = new ThirdAccountLoginReq();
        reqInfo.systemType = "android";
        reqInfo.systemVersion = android.os.Build.VERSION.RELEASE;
        reqInfo.clientId = Utils.GetGUID();
        reqInfo.token = token;
        reqInfo.thirdAccountNo = thirdAccountNo;
        reqInfo.type = type;
        reqInfo.versionNo = Utils.getVersionName(context);

        sendRequest(context, reqInfo, listener, LoginRespInfo.class);
    }

    /**
     * 三方注册
     * @param context
     * @param token token值
     * @param thirdAccountNo 三方账户编号
     * @param type 登录的类型
     * @param listener
     */
    public void thirdAccountRegister(Context context, String token, String thirdAccountNo, String type, String nickname,String sex, String countryNo,String mobileNo,String verifyCode, String languageCode,String imagePath,  APIListener<LoginRespInfo> listener){
        // This request takes the country as countryNo, while register and login use countryId, and
        // it carries the phone number and verification code alongside the third-party token.
        ThirdAccountRegisterReq reqInfo = new ThirdAccountRegisterReq();
        reqInfo.systemType = "android";
        reqInfo.systemVersion = android.os.Build.VERSION.RELEASE;
        reqInfo.clientId = Utils.GetGUID();
        reqInfo.token = token;
        reqInfo.thirdAccountNo = thirdAccountNo;
        reqInfo.type = type;
        reqInfo.nickname = nickname;
        reqInfo.sex = sex;
        reqInfo.countryNo = countryNo;
        reqInfo.mobileNo = mobileNo;
        reqInfo.verifyCode = verifyCode;
        reqInfo.languageCode = languageCode;
        reqInfo.versionNo = Utils.getVersionName(context);
        // Same attach rule as register, but the file goes under the key "headimage" instead of
        // "image".
        HashMap<String, File> files = new HashMap<String, File>();
        if (!TextUtils.isEmpty(imagePath)){
            File file = new File(imagePath);
            if (file.exists()){
                files.put("headimage", file);
            }
        }

        sendRequestWithFiles(context, reqInfo, files, listener, LoginRespInfo.class);
    }

    /**
     * 实名认证
     * @param context
     * @param name 姓名
     * @param idCard 身份证号
     * @param listener
     */
    public void realnameCertification(Context context, String name, String idCard, APIListener<RealnameCertificationResp> listener){
        // Name and ID number are sent as given; the result is parsed into
        // RealnameCertificationResp.
        RealnameCertificationReq reqInfo = new RealnameCertificationReq();
        reqInfo.name = name;
        reqInfo.idCard = idCard;

        sendRequest(context, reqInfo, listener, RealnameCertificationResp.class);

    }

    /**
     * 点赞用户
     * @param context
     * @param likeAccountNo 被点赞用户编号
     * @param status 点赞或取消点赞
     * @param listener
     */
    public void like(Context context, String likeAccountNo, String status, APIListener<BaseResp> listener){
        // status is passed through unchanged, so the caller decides whether this call likes or
        // unlikes the member.
        LikeReq reqInfo = new LikeReq();
        reqInfo.likeAccountNo = likeAccountNo;
        reqInfo.status = status;

        sendRequest(context, reqInfo, listener, BaseResp.class);
    }

    /**
     * 实名认证详情
     * @param context
     * @param listener
     */
    public void getRealnameCertificationDetail(Context context, APIListener<RealnameCertificationDetailResp> listener){
        // Needs no parameters, so a plain BaseReq with the URL and POST is enough.
        BaseReq reqInfo = new BaseReq();

        reqInfo.setUrl("realnameCertificationDetail.htm");
        reqInfo.setMethod(RequestMethod.POST);

        sendBaseRequest(context, reqInfo, listener, RealnameCertificationDetailResp.class);

    }


    /**
     * 获取我的信息
     * @param context
     * @param listener
     */
    public void getMyInfo(Context context, APIListener<MyInfoResp> listener){
        // Same pattern as the certification detail call, with only the URL and response type
        // changed.
        BaseReq reqInfo = new BaseReq();

        reqInfo.setUrl("myInfo.htm");
        reqInfo.setMethod(RequestMethod.POST);

        sendBaseRequest(context, reqInfo, listener, MyInfoResp.class);
    }

    /**
     * 获取会员资料
     */
    public void getMemberData(Context context, APIListener<MemberDataResp> listener){
        // Same no-parameter pattern, parsed into MemberDataResp, the type modifyMemberData also
        // returns.
        BaseReq reqInfo = new BaseReq();
        reqInfo.setUrl("memberData.htm");
        reqInfo.setMethod(RequestMethod.POST);

        sendBaseRequest(context, reqInfo, listener, MemberDataResp.class);
    }

    /**
     * 修改会员资料
     * @param context
     * @param nickname 昵称
     * @param sex 性别
     * @param age 年龄
     * @param stature 身高
     * @param weight 体重
     * @param labelNos 标签
     * @param introduce 个人简介
     * @param imageType 图片上传类型："1"：上传单张图片，"3"：上传图片列表，其他：不上传图片
     * @param imagePath 单张图片的储存路径
     * @param paths 图片路径列表
     * @param listener
     */
    public void modifyMemberData(Context context, String nickname, String sex, int age, String stature, String weight, String labelNos,String introduce,String imageType, String imagePath,List<String> paths, APIListener<MemberDataResp> listener){
        // imageType is sent in the request as well, so the server receives the same upload type
        // that picks the file branch below.
        ModifyMemberDataReq reqInfo = new ModifyMemberDataReq();
        reqInfo.nickname = nickname;
        reqInfo.sex = sex;
        reqInfo.age = age;
        reqInfo.stature = stature;
        reqInfo.weight = weight;
        reqInfo.labelNos = labelNos;
        reqInfo.introduce = introduce;
        reqInfo.imageType = imageType;
        HashMap<String, File> files = new HashMap<String, File>();
        // imagePath is not checked for emptiness here, so it must be non-null when imageType is
        // "1", because new File(null) throws NullPointerException.
        if ("1".equals(imageType)){  // 上传单张图片
            File file = new File(imagePath);
            if (file.exists()){
                files.put("image", file);
            }
        }else if ("3".equals(imageType)){  // 上传图片列表
            // Keys come from the list index, so a missing file leaves a gap: for three paths with
            // the second missing, the map holds image0 and image2. paths must be non-null in this
            // branch.
            for (int i = 0; i < paths.size();i++){
                File file = new File(paths.get(i));
                if (file.exists()){
                    files.put("image"+i, file);
                }
            }
        }
        // For any other imageType the map stays empty and only the profile fields are sent.
        sendRequestWithFiles(context,reqInfo, files, listener, MemberDataResp.class);
    }

    /**
     *  删除会员照片
     * @param context
     * @param imageNo 照片编号
     * @param listener
     */
    public void deleteMemberPhoto(Context context, String imageNo, APIListener<BaseResp> listener){
        // Only the photo number is sent; the reply is parsed as plain BaseResp.
        DeleteMemberPhotoReq reqInfo = new DeleteMemberPhotoReq();
        reqInfo.imageNo = imageNo;
        sendRequest(context, reqInfo, listener, BaseResp.class);
    }

    /**
     * 查看收藏列表
     * @param context
     * @param page 页数
     * @param limit 每页展示
     * @param listener
     */
    public void getFavoriteList(Context context, int page, int limit, APIListener<FavoriteListResp> listener){
        // page and limit are passed on unchanged, with no range check, so any paging rules are
        // enforced elsewhere.
        FavoriteListReq reqInfo = new FavoriteListReq();
        reqInfo.page = page;
        reqInfo.limit = limit;
        sendRequest(context, reqInfo, listener, FavoriteListResp.class);
    }

    /**
     * 获取会员主页
     * @param context
     * @param accountNo
     * @param listener
     */
    public void getMemberHomepage(Context context, String accountNo, String latitude, String longitude, APIListener<MemberHomepageResp> listener){
        // Latitude and longitude are sent as strings exactly as given, with no parsing.
        MemberHomepageReq reqInfo = new MemberHomepageReq();
        reqInfo.accountNo = accountNo;
        reqInfo.latitude = latitude;  // 纬度
        reqInfo.longitude = longitude;  // 经度
        sendRequest(context, reqInfo, listener, MemberHomepageResp.class);
    }

    /**
     * 点赞列表
     * @param context
     * @param accountNo 用户编号
     * @param type 列表类型
     * @param page 分页查询的页数
     * @param limit 分页查询的每页数目
     * @param listener
     */
    public void getLikeList(Context context, String accountNo, String type, int page, int limit, APIListener<LikeListResp> listener){
        // Combines the target account, list type and paging values in a single request.
        LikeListReq reqInfo = new LikeListReq();
        reqInfo.accountNo = accountNo;
        reqInfo.type = type;
        reqInfo.page = page;
        reqInfo.limit = limit;
        sendRequest(context, reqInfo, listener, LikeListResp.class);
    }

    /**
     * 设置黑名单
     * @param context
     * @param toAccountNo 对方账户编号
     * @param listener
     */
    public void setBlacklist(Context context, String toAccountNo, APIListener<BaseResp> listener){
        // Only the other account's number is sent; there is no parameter to undo the setting.
        SetBlacklistReq reqInfo = new SetBlacklistReq();
        reqInfo.toAccountNo = toAccountNo;
        sendRequest(context, reqInfo, listener, BaseResp.class);
    }

    /**
     * 举报
     * @param context
     * @param reportAccountNo 被举报人账户编号
     * @param listener
     */
    public void report(Context context, String reportAccountNo, APIListener<BaseResp> listener){
        // The reported account goes into the field toAccountNo, the same field name that
        // setBlacklist fills.
        ReportReq reqInfo = new ReportReq();
        reqInfo.toAccountNo = reportAccountNo;
        sendRequest(context, reqInfo, listener, BaseResp.class);
    }

    /**
     * 获取标签列表
     * @param context
     * @param type 标签类型
     */
    public void getLabelList(Context context, String type, APIListener<GetLabelListResp> listener){
        // Only the label type is sent; the reply is parsed into GetLabelListResp.
        GetLabelListReq reqInfo = new GetLabelListReq();
        reqInfo.type = type;
        sendRequest(context, reqInfo, listener, GetLabelListResp.class);
    }
}
