package com.telnenor.tunion.sdk;

import android.content.Context;

/**
 * 淘宝sdk基础类
 */
public interface TUnionSDK {

    /**
     * 定义插件加载状态
     */
    enum PLUGIN_LOAD_STATUS {
        /**
         * Load states of the plugin, in the order INITIAL, INCOMPLETED, COMPLETED. getStatus
         * returns one of these.
         */
        INITIAL,
        INCOMPLETED,
        COMPLETED
    }

    /**
     * 获取插件加载状态
     *
     * @return {@link PLUGIN_LOAD_STATUS}
     */
    PLUGIN_LOAD_STATUS getStatus();

    /**
     * 异步初始化
     *
     * @param context  上下文(Application)
     * @param appKey   应用key
     * @param pid      pid
     * @param callback 回调 {@link TUnionSDKInitCallback}
     */
    void asyncInit(Context context, String appKey, String pid, TUnionSDKInitCallback callback);

    /**
     * 获取service {@link com.telnenor.tunion.sdk.ITUnionTradeService} {@link
     * com.telnenor.tunion.sdk.ITUnionLoginService}
     *
     * @param clazz service类型
     * @return service (默认实现类)
     */
    <T> T getService(Class<T> clazz);

    /**
     * SDK 退出时调用
     */
    void onDestroy();

    //sdk是否需要调试Log
    void setEnableDebugLog(boolean isEnable);
}
