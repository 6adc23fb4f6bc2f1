package com.telnenor.tunion.sdk;

/**
 * 唤醒sdk设置: the ad zone of the link and the app's own mark (unid).
 */
public class TUnionTradeShowParams {
    public String adzoneid;
    public String unid;
}
