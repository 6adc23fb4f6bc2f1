/*
 * Handle returned by a registration, used to add or update its attributes and to undo that
 * registration.
 */
package com.telnenor.tunion.core.registry;

import java.util.Map;

public interface ServiceHandle {
    /**
     * 更新注册的属性。注意只支持增加或更新属性，无法删除属性。
     */
    void updateAttributes(Map<String, String> attributes);

    /**
     * 取消这一次注册
     */
    void unregister();
}
