/*
 * Lazily creates one shared TUnionSDKImpl with double-checked locking; the volatile field makes
 * the constructed instance visible to threads that skip the lock.
 */
package com.telnenor.tunion.sdk;

import com.telnenor.tunion.core.TUnionSDKImpl;

/**
 * TUnionSDK工厂类
 */
public class TUnionSDKFactory {
    private static volatile TUnionSDK sdk;

    private TUnionSDKFactory() {
    }

    /**
     * 静态工厂方法，获取TUnionSDK
     *
     * @return TUnionSDK 单例
     **/
    public static TUnionSDK getTUnionSDK() {
        if (sdk == null) {
            synchronized (TUnionSDKImpl.class) {
                if (sdk == null) {
                    sdk = new TUnionSDKImpl();
                }
            }
        }
        return sdk;
    }
}
