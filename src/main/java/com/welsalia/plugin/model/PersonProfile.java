package com.welsalia.plugin.model;

import java.io.Serializable;
import java.util.List;

/**
 * There is no declared serialVersionUID, so the JVM computes one from the fields. Any change to a
 * field breaks reading instances serialized before the change.
 */
public final class PersonProfile implements Serializable {
    /**
     * This must be null whenever the profile is serialized. TradeDetail does not implement
     * Serializable, so a non-null value makes writeObject throw NotSerializableException.
     */
    private TradeDetail detail;

    private String nickname; // 昵称

    private String title; // 称谓

    /**
     * As the field comments say, firstName holds the family name (姓) and lastName the given name
     * (名). Keep this pairing when copying to or from other models.
     */
    private String firstName; // 姓

    private String lastName; // 名

    private String birthday; // 生日

    private String occupation; // 职业

    private String address; // 住址

    private String gender; // 性别

    private String fax; // 传真

    private String phone; // 手机

    private String email; // 邮箱

    private String nationality; // 国籍

    private String idNumber; // 证件号码

    private String status; // 状态

    private String remark; // 备注

    /**
     * This is a raw List. When the profile is serialized, every element must itself be
     * Serializable or writing fails.
     */
    private List tags; // 标签


    /** 获取交易详情 */
    public final TradeDetail getDetail() {
        return detail;
    }

    /** 设置布交易详情 */
    public final void setDetail(TradeDetail detail) {
        this.detail = detail;
    }

    /** 获取称谓 */
    public final String getTitle() {
        return title;
    }

    /**设置称谓*/
    public final void setTitle(String title) {
        this.title = title;
    }

    /** 获取姓 */
    public final String getFirstName() {
        return firstName;
    }

    /** 设置姓 */
    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /** 获取生日 */
    public final String getBirthday() {
        return birthday;
    }

    /** 设置生日 */
    public final void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /** 获取手机 */
    public final String getPhone() {
        return phone;
    }

    /** 设置性别 */
    public final void setGender(String gender) {
        this.gender = gender;
    }

    /** 获取邮箱 */
    public final String getEmail() {
        return email;
    }

    /** 设置国籍 */
    public final void setNationality(String nationality) {
        this.nationality = nationality;
    }

    /** 获取名 */
    public final String getLastName() {
        return lastName;
    }

    /** 设置职业 */
    public final void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    /** 获取地址 */
    public final String getAddress() {
        return address;
    }

    /**
     * 获取证件号码
     *
     * @return
     */
    public final String getIdNumber() {
        return idNumber;
    }

    /**
     * 设置证件号码
     *
     * @param idNumber
     */
    public final void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }



    public final void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param nickname the nickname to set
     */
    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * @param phone the phone to set
     */
    public final void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @param fax the fax to set
     */
    public final void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * @param email the email to set
     */
    public final void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param remark the remark to set
     */
    public final void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @param lastName the lastName to set
     */
    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @param address the address to set
     */
    public final void setAddress(String address) {
        this.address = address;
    }

    /**
     * @param tags the tags to set
     */
    public final void setTags(List tags) {
        this.tags = tags;
    }

    /**
     * @return the status
     */
    public final String getStatus() {
        return status;
    }

    /*
     * 网关交易响应：解析器把各标签存进上面的字段，渠道页按下面的名字读取
     * (is_success 在 title，returnInfo 在 status)。
     */

    /** 签名 digital_sign */
    public final String getSign() {
        return lastName;
    }

    /** 错误代码 error_code */
    public final String getErrorCode() {
        return email;
    }

    /** 网关 gatewayid */
    public final String getGatewayId() {
        return firstName;
    }

    /** 银联交易流水号 tn（密文） */
    public final String getTradeNo() {
        return birthday;
    }

    /** 授权码 token */
    public final String getToken() {
        return nickname;
    }

    /** 订单密钥 orderkey */
    public final String getOrderKey() {
        return phone;
    }

    /** 商户名称 merchantname */
    public final String getMerchantName() {
        return address;
    }

    /** 支付信息原文 returnInfo */
    public final String getPayInfoText() {
        return status;
    }

    /** 由 returnInfo 解出的支付信息 */
    public final PayInfo getPayInfo() {
        return new PayInfo(detail);
    }

}
