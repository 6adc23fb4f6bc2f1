/*
 * Supplies a UsedCarApi as a zero-argument Kotlin function, so a lazy holder can call invoke()
 * once and keep the result; each invoke calls ApiFactory.create again, so caching is left to the
 * caller.
 */
package com.dratetia.module.usedcartrader.callback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.dratetia.module.usedcartrader.api.UsedCarApi;
import com.dratetia.support.network.ApiFactory;

final class CollectedCarApiProvider extends Lambda implements Function0 {

    public static final CollectedCarApiProvider INSTANCE = new CollectedCarApiProvider();

    @Override
    public Object invoke() {
        return getApi();
    }

    public final UsedCarApi getApi() {
        return ApiFactory.create(UsedCarApi.class);
    }

    CollectedCarApiProvider() {
        super(0);
    }
}
