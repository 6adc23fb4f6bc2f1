package cn.branonex.transfer.model.network;

/**
 * Plain holder with public fields; nothing here checks that sslStrip is only 0 or 1.
 */
public class ProxyConfig {

    // 代理服务ip 地址
    public String ip;

    // 是否需要ssl  1 -需要  0 -不需要
    public int sslStrip;
}
