package com.telnenor.tunion.sdk;

import android.content.Context;

/**
 * 淘宝sdk服务的基础接口: a service is set up once with the application context.
 */
public interface BaseService {
    void init(Context context);
}
