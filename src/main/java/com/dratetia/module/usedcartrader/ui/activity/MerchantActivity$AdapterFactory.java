/*
 * Creates a new MerchantAdapter each time it is invoked. MerchantActivity gives the shared
 * INSTANCE to its adapter Lazy, so this runs once per activity, on the first getAdapter call.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.dratetia.module.usedcartrader.adpter.MerchantAdapter;

final class MerchantActivity$AdapterFactory extends Lambda implements Function0 {
    public static final MerchantActivity$AdapterFactory INSTANCE = new MerchantActivity$AdapterFactory();

    @Override
    public Object invoke() {
        return createAdapter();
    }

    public final MerchantAdapter createAdapter() {
        return new MerchantAdapter();
    }

    MerchantActivity$AdapterFactory() {
        super(0);
    }
}
