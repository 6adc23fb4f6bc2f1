package com.telnenor.tunion.core.service;

import com.telnenor.tunion.core.login.LoginService2;
import com.telnenor.tunion.core.trade.TUnionTradeServiceImpl;
import com.telnenor.tunion.sdk.ITUnionLoginService;
import com.telnenor.tunion.sdk.ITUnionTradeService;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's services by their interface: the login service and the trade service, made on first
 * use; clear drops them, so the next lookup makes new ones.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            if (clazz == ITUnionLoginService.class) {
                service = new LoginService2();
            } else if (clazz == ITUnionTradeService.class) {
                service = new TUnionTradeServiceImpl();
            } else {
                return null;
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    public synchronized void clear() {
        services.clear();
    }
}
