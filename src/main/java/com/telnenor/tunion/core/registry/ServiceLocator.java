/*
 * Lazily created process-wide singleton in front of a ServiceRegistryImpl; its constructor
 * registers the login, trade and core implementations under their SDK interfaces and keeps the
 * three handles. Callers register further services and look them up by interface through it. Once
 * release has cleared the registry, register, get and unregister all return null. release
 * unregisters only the handles the constructor kept, then drops the registry and the singleton, so
 * the next getInstance builds a fresh locator with new service instances.
 */
package com.telnenor.tunion.core.registry;

import com.telnenor.tunion.core.CoreServiceImpl;
import com.telnenor.tunion.core.login.LoginServiceImpl;
import com.telnenor.tunion.core.trade.TradeServiceImpl;
import com.telnenor.tunion.sdk.BaseService;
import com.telnenor.tunion.sdk.ITUnionLoginService;
import com.telnenor.tunion.sdk.ITUnionTradeService;
import com.telnenor.tunion.sdk.TUnionCoreService;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 构造时注册了三个服务
 * @see ITUnionLoginService
 * @see ITUnionTradeService
 * @see TUnionCoreService
 */
public class ServiceLocator {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed locator
     * to other threads.
     */
    private static volatile ServiceLocator instance = null;
    /**
     * Only the constructor adds to this list, so services registered later through register are
     * not unregistered by release.
     */
    private List<ServiceHandle> registrations = new ArrayList<ServiceHandle>();
    private volatile ServiceRegistry registry;

    private ServiceLocator() {
        registry = new ServiceRegistryImpl();
        registrations.add(register(ITUnionLoginService.class, new LoginServiceImpl(), null));
        registrations.add(register(ITUnionTradeService.class, new TradeServiceImpl(), null));
        registrations.add(register(TUnionCoreService.class, new CoreServiceImpl(), null));
    }

    public static ServiceLocator getInstance() {
        // The unlocked first check skips locking once the instance exists; the second check inside
        // the lock stops two threads that both saw null from each building a locator.
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    /**
     * 用 ServiceLocator 去注册类型为 type，对象为 serviceInstance 的类，
     * 通过 attributes 存储信息
     * @return 注册的 ServiceHandle
     */
    public ServiceHandle register(Class<?> type, Object serviceInstance, Map<String, String> attributes) {
        return register(new Class<?>[]{type}, serviceInstance, attributes);
    }

    /**
     * 用 ServiceLocator 去注册类型为 serviceTypes 的对象，
     * properties 复制一份后注册到 ServiceRegistry
     * @return ServiceHandle 注册的 ServiceHandle
     */
    public ServiceHandle register(Class<?>[] serviceTypes, Object serviceInstance, Map<String, String> properties) {
        if (registry == null) {
            return null;
        }

        // 将 properties 复制一份到 attrs 中
        Map<String, String> attrs = properties == null ? new HashMap<String, String>() : new HashMap<String, String>(properties);

        return registry.register(serviceTypes, serviceInstance, attrs);
    }

    /**
     * 使用 ServiceRegistry 取消注册的 ServiceHandle
     * @param registration
     * @return ServiceRegistry 中 ServiceHandle 对应的 ServiceEntry 中的 instance
     */
    public Object unregister(ServiceHandle registration) {
        // Read once into a local so a concurrent release cannot null the field between the check
        // and the call.
        ServiceRegistry current = registry;
        if (current == null) {
            return null;
        }
        return current.unregister(registration);
    }

    /**
     * 使用 ServiceRegistry ，用 type（且按照 attributes 过滤）去寻找 instance
     * @return 使用 ServiceEntry 中的 instance ，用 type 进行 cast
     */
    public <T> T get(Class<T> type, Map<String, String> attributes) {
        ServiceRegistry current = registry;
        if (current == null) {
            return null;
        }
        return current.get(type, attributes);
    }

    /**
     * 用 ServiceLocator 的方式获取 registry 中用 type 注册进去的对象。
     */
    public <T> T get(Class<T> type) {
        return get(type, null);
    }

    public void release() {
        // Uses the same class lock as getInstance, so no new locator can be built until teardown
        // has finished and instance is null.
        synchronized (ServiceLocator.class) {
            // 将注册进去的类全部取消注册
            for (int i = 0; i < registrations.size(); i++) {
                registry.unregister(registrations.get(i));
            }
            registrations.clear();
            registry = null;
            instance = null;
        }
    }

    /**
     * Builds className through its no-argument constructor and returns it only if it is a
     * BaseService; an unknown class, a failed construction or an object of another type all give
     * null, with the exception's stack trace printed.
     */
    private BaseService createService(String className) {
        Class<?> cl;
        try {
            cl = Class.forName(className);
            Object newInstance = cl.newInstance();
            if (newInstance instanceof BaseService) {
                return (BaseService) newInstance;
            }
        } catch (InstantiationException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
}
