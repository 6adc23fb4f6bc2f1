/*
 * Receives a config group as a key-to-value map after it loads.
 */
package com.dratetia.support.config;

import java.util.Map;

/**
 * 配置加载完成回调
 */
public interface ConfigCallback {
    void onConfigLoaded(Map<String, String> config);
}
