/*
 * Supplies a UsedCarApi as a zero-argument Kotlin function, so a lazy holder can call invoke()
 * once and keep the result; every invoke calls ApiFactory.create again, so no caching happens
 * here.
 */
package com.dratetia.module.usedcartrader.callback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.dratetia.module.usedcartrader.api.UsedCarApi;
import com.dratetia.support.network.ApiFactory;

final class SubscribedCarApiProvider extends Lambda implements Function0 {

    public static final SubscribedCarApiProvider INSTANCE = new SubscribedCarApiProvider();

    @Override
    public Object invoke() {
        return getApi();
    }

    public final UsedCarApi getApi() {
        return ApiFactory.create(UsedCarApi.class);
    }

    SubscribedCarApiProvider() {
        super(0);
    }
}
