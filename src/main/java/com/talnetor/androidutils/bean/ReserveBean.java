/*
 * Holds one reservation record: reservation and service numbers, int codes for payment,
 * reservation, comment, order and settlement status, who started the reservation, the charge
 * details and display data such as nickname, start time and background image. Every field has a
 * plain getter and setter with no checks or conversions, so values come back exactly as set.
 * Because no constructor is declared, a new instance starts with null strings and zero ints until
 * fields are set.
 */
package com.talnetor.androidutils.bean;

/**
 * 预约信息
 */

public class ReserveBean {

    /**
     * 预约编号
     */
    private String reserveNo;

    /**
     * 支付状态
     */
    private int payStatus;

    /**
     * 昵称
     */
    private String nickname;
    /**
     * 预约发生时间
     */
    private String startTime;
    /**
     * 预约费用
     */
    private String actualAmount;
    /**
     * 预约状态
     */
    private int reserveStatus;

    /**
     * 是谁发起的预约
     */
    private int memberType;

    /**
     * 评价状态
     */
    private int commentStatus;

    /**
     * 服务状态
     */
    private int orderStatus;

    /**
     * 服务编号
     */
    private String serverNo;

    /**
     * 清算状态
     */
    private int settleStatus;

    /**
     * 背景图片
     */
    private String backgroupImageUrl;

    /**
     * 计费方式
     */
    private String chargeType;


    /**
     * 计费费率
     */
    private String charge;

    /**
     * 数量
     */
    private int unitNumber;

    /**
     * payStatus is a raw int code; no constants for its values are defined here, so its meaning
     * depends on whoever fills it.
     */
    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getReserveNo() {
        return reserveNo;
    }

    public void setReserveNo(String reserveNo) {
        this.reserveNo = reserveNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * The fee is kept as a String, so no arithmetic, rounding or currency handling takes place in
     * this class.
     */
    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public int getReserveStatus() {
        return reserveStatus;
    }

    public void setReserveStatus(int reserveStatus) {
        this.reserveStatus = reserveStatus;
    }

    /**
     * memberType records who started the reservation as an int code, with no values defined in
     * this class.
     */
    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getServerNo() {
        return serverNo;
    }

    public void setServerNo(String serverNo) {
        this.serverNo = serverNo;
    }

    public int getSettleStatus() {
        return settleStatus;
    }

    public void setSettleStatus(int settleStatus) {
        this.settleStatus = settleStatus;
    }

    public String getBackgroupImageUrl() {
        return backgroupImageUrl;
    }

    public void setBackgroupImageUrl(String backgroupImageUrl) {
        this.backgroupImageUrl = backgroupImageUrl;
    }

    /**
     * chargeType and charge are both strings, and unitNumber is a separate int; the class stores
     * them independently and never works out a total from them.
     */
    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    /**
     * unitNumber reads 0 until a value is set.
     */
    public int getUnitNumber() {
        return unitNumber;
    }

    public void setUnitNumber(int unitNumber) {
        this.unitNumber = unitNumber;
    }
}
