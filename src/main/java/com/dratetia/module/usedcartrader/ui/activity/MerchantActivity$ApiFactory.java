/*
 * Builds the UsedCarApi service through ApiFactory.create when invoked. The shared INSTANCE backs
 * MerchantActivity's apiLazy, so each activity creates the service on its first getApi call and
 * reuses it for every later request.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.dratetia.module.usedcartrader.api.UsedCarApi;
import com.dratetia.support.network.ApiFactory;

/**
 * Supplies the adapterLazy's sibling: the UsedCarApi service for apiLazy, obtained on first
 * access.
 */
final class MerchantActivity$ApiFactory extends Lambda implements Function0 {
    public static final MerchantActivity$ApiFactory INSTANCE = new MerchantActivity$ApiFactory();

    @Override
    public Object invoke() {
        return createApi();
    }

    public final UsedCarApi createApi() {
        return ApiFactory.create(UsedCarApi.class);
    }

    MerchantActivity$ApiFactory() {
        super(0);
    }
}
