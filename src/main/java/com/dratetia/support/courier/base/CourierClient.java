package com.dratetia.support.courier.base;

/**
 * What a module offers other modules through the courier: each module's client interface extends
 * this, names its module with {@link com.dratetia.support.courier.annotation.CourierInject}, and
 * the module registers its implementation with
 * {@link com.dratetia.support.courier.CourierManager#registerClient(Class, CourierClient)}.
 */
public interface CourierClient {
}
