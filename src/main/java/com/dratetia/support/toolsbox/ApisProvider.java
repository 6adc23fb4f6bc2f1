/*
 * Kotlin no-argument lambda singleton that builds the ToolsBoxApi client through ApiFactory when
 * invoked; the repository hands it to lazy so the client is built on first use.
 */
package com.dratetia.support.toolsbox;

import com.dratetia.support.network.ApiFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ApisProvider extends Lambda implements Function0 {

    public static final ApisProvider INSTANCE = new ApisProvider();

    public final ToolsBoxApi createApis() {
        return ApiFactory.create(ToolsBoxApi.class);
    }

    @Override
    public Object invoke() {
        return createApis();
    }

    ApisProvider() {
        super(0);
    }

}
