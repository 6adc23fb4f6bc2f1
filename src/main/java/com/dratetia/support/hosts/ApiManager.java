package com.dratetia.support.hosts;

import com.dratetia.support.network.ApiFactory;

/**
 * Makes Retrofit services; the same services and client as {@link ApiFactory}.
 */
public final class ApiManager {

    private ApiManager() {
    }

    public static <T> T create(Class<T> service) {
        return ApiFactory.create(service);
    }
}
