/*
 * Supplies a UsedCarApi as a zero-argument Kotlin function for UpdatedCarDataSource's lazy holder,
 * which calls invoke() once and keeps the result; each invoke calls ApiFactory.create again.
 */
package com.dratetia.module.usedcartrader.callback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.dratetia.module.usedcartrader.api.UsedCarApi;
import com.dratetia.support.network.ApiFactory;

final class UpdatedCarApiProvider extends Lambda implements Function0 {

    public static final UpdatedCarApiProvider INSTANCE = new UpdatedCarApiProvider();

    @Override
    public Object invoke() {
        return getApi();
    }

    public final UsedCarApi getApi() {
        return ApiFactory.create(UsedCarApi.class);
    }

    UpdatedCarApiProvider() {
        super(0);
    }
}
