/*
 * Handles a click from the operation view library by opening the url through LinkOpener and then
 * tracking an event under category "yunyingSDK" with the id as label. A null argument throws
 * before either step.
 */
package com.dratetia.module.usedcartrader.utils;

import android.content.Context;

import com.dratetia.support.cloperationview.OperationProvider;

import kotlin.jvm.internal.Intrinsics;

public final class CluctOperationProvider implements OperationProvider {

    @Override
    public void handleClick(Context context, String url, String id) {

        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(id, "id");

        LinkOpener.INSTANCE.openUrl(context, url);
        EventTracker.track(context, "yunyingSDK", id);
    }
}
