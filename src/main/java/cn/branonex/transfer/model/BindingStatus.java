package cn.branonex.transfer.model;

/**
 * Whether the account has WeChat linked (TradeInCar/getBindingInfoByUid): binding "1" when linked.
 */
public class BindingStatus {

    public String binding;
}
