/*
 * Holds one car-service order as decoded from JSON with Gson. Each @SerializedName field takes the
 * snake_case key named in its annotation, while id, mobile, status, username and title match keys
 * of the same name. The class has no logic of its own: every getter returns its field as stored
 * and every setter replaces it. Values missing from the JSON therefore stay null for object fields
 * and 0 for the int and long fields. Money amounts are kept as strings in yuan, untouched, so any
 * arithmetic needs parsing by the caller.
 */
package cn.branonex.transfer.model.carservice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Field comments give the meaning of each value; statusMemo and statusName share the same
 * description but differ in type, a list of strings versus a single string.
 */
public class CarServiceOrder {


    /**
     * Returns the list bound to the JSON key refund_info; the same list object is handed out, so
     * changes a caller makes to it show up in this order.
     */
    public List<CarServiceRefundInfo> getRefundInfoList() {
        return refundInfoList;
    }

    /**
     * Stores the given list reference as is; passing null clears the refund info.
     */
    public void setRefundInfoList(List<CarServiceRefundInfo> refundInfoList) {
        this.refundInfoList = refundInfoList;
    }

    /**
     * 实际支付的金额（元）
     */
    @SerializedName("actual_fee")
    private String actualFee;
    /**
     * 车轮用户id
     */
    @SerializedName("dratetia_uid")
    private String dratetiaUid;
    /**
     * 优惠券id
     */
    @SerializedName("coupon_id")
    private String couponId;
    /**
     * 优惠券金额（元）
     */
    @SerializedName("coupon_money")
    private String couponMoney;
    /**
     * 创建记录时间
     */
    @SerializedName("ctime")
    private long cTime;
    /**
     * 服务id
     */
    private String id;
    /**
     * 用户手机号
     */
    private String mobile;
    /**
     * 最后编辑时间
     */
    @SerializedName("mtime")
    private String mTime;
    /**
     * 油卡id
     */
    @SerializedName("oil_card_id")
    private String oilCardId;
    /**
     * 油卡名字（string）
     */
    @SerializedName("oil_card_name")
    private String oilCardName;
    /**
     * 油卡类型
     */
    @SerializedName("oil_card_type")
    private String oilCardType;
    /**
     * 需要充值的油卡号码
     */
    @SerializedName("oil_serial_number")
    private String oilSerialNumber;
    /**
     * 订单号
     */
    @SerializedName("order_number")
    private String orderNumber;
    /**
     * 订单金额（元）
     */
    @SerializedName("origin_fee")
    private String originFee;
    /**
     * 支付到账时间
     */
    @SerializedName("paid_time")
    private long paidTime;
    /**
     * 支付类型
     */
    @SerializedName("pay_type")
    private String payType;
    /**
     * 退款信息
     */
    @SerializedName("refund_info")
    private List<CarServiceRefundInfo> refundInfoList;
    /**
     * 退款金额（元）
     */
    @SerializedName("refund_money")
    private String refundMoney;
    /**
     * 退款原因
     */
    @SerializedName("refund_reason")
    private String refundReason;
    /**
     * 退款原因code
     */
    @SerializedName("refund_reason_code")
    private String refundReasonCode;
    /**
     * 退款时间
     */
    @SerializedName("refund_time")
    private long refundTime;
    /**
     * 流水号
     */
    @SerializedName("serial_number")
    private String serialNumber;
    /**
     * 订单状态码
     */
    private int status;
    /**
     * 订单状态描述
     */
    @SerializedName("status_memo")
    private List<String> statusMemo;


    /**
     * 订单状态描述
     */
    @SerializedName("status_name")
    private String statusName;
    /**
     * 充值渠道
     */
    @SerializedName("topup_channel")
    private int topupChannel;
    /**
     * 充值金额（元）
     */
    @SerializedName("topup_money")
    private String topupMoney;
    /**
     * 内部支付平台生成的标识id
     */
    @SerializedName("trade_id")
    private String tradeId;
    /**
     * 用户名
     */
    private String username;
    /**
     * 车轮福利uid
     */
    @SerializedName("welfare_uid")
    private String welfareUid;

    /**
     * 服务名称
     */
    private String title;

    /**
     * Amount actually paid, as a yuan string; it sits beside originFee and couponMoney, but
     * nothing here checks that they add up, so a mismatch in the input passes through unchanged.
     */
    public String getActualFee() {
        return actualFee;
    }

    public void setActualFee(String actualFee) {
        this.actualFee = actualFee;
    }

    public String getDratetiaUid() {
        return dratetiaUid;
    }

    public void setDratetiaUid(String dratetiaUid) {
        this.dratetiaUid = dratetiaUid;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    /**
     * Named getcTime after the field cTime, so callers must use this exact spelling; it reads 0
     * when the JSON has no ctime key.
     */
    public long getcTime() {
        return cTime;
    }

    public void setcTime(long cTime) {
        this.cTime = cTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Unlike cTime, paidTime and refundTime, the edit time mTime is a String, so it keeps whatever
     * text the mtime key carried and is null when absent.
     */
    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getOilCardId() {
        return oilCardId;
    }

    public void setOilCardId(String oilCardId) {
        this.oilCardId = oilCardId;
    }

    public String getOilCardName() {
        return oilCardName;
    }

    public void setOilCardName(String oilCardName) {
        this.oilCardName = oilCardName;
    }

    public String getOilCardType() {
        return oilCardType;
    }

    public void setOilCardType(String oilCardType) {
        this.oilCardType = oilCardType;
    }

    public String getOilSerialNumber() {
        return oilSerialNumber;
    }

    public void setOilSerialNumber(String oilSerialNumber) {
        this.oilSerialNumber = oilSerialNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOriginFee() {
        return originFee;
    }

    public void setOriginFee(String originFee) {
        this.originFee = originFee;
    }

    /**
     * A result of 0 can mean either that paid_time was absent or that it held zero; the two cannot
     * be told apart here.
     */
    public long getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(long paidTime) {
        this.paidTime = paidTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getRefundReasonCode() {
        return refundReasonCode;
    }

    public void setRefundReasonCode(String refundReasonCode) {
        this.refundReasonCode = refundReasonCode;
    }

    /**
     * Same rule as paidTime: 0 when refund_time is absent or zero.
     */
    public long getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(long refundTime) {
        this.refundTime = refundTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Numeric order status code from the status key, 0 when absent; statusName and statusMemo
     * carry text forms, and nothing here keeps them in step with this code.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the status_memo list directly, so it is null if the key was missing.
     */
    public List<String> getStatusMemo() {
        return statusMemo;
    }

    public void setStatusMemo(List<String> statusMemo) {
        this.statusMemo = statusMemo;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Recharge channel as an int from topup_channel; defaults to 0 when the key is missing.
     */
    public int getTopupChannel() {
        return topupChannel;
    }

    public void setTopupChannel(int topupChannel) {
        this.topupChannel = topupChannel;
    }

    public String getTopupMoney() {
        return topupMoney;
    }

    public void setTopupMoney(String topupMoney) {
        this.topupMoney = topupMoney;
    }

    /**
     * tradeId is stored apart from orderNumber and serialNumber; each maps to its own key
     * (trade_id, order_number, serial_number) and none is derived from another.
     */
    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWelfareUid() {
        return welfareUid;
    }

    public void setWelfareUid(String welfareUid) {
        this.welfareUid = welfareUid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
