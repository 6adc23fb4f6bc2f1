package cn.branonex.transfer.model.main.kefu;

/**
 * How to reach customer service for a service: the online chat link and the phone number.
 */
public class KefuInfo {
    public String link;
    public String phone;
}
