/*
 * Shared, stateless click handler: on any click it passes the clicked view's context to
 * CityListActivity's companion start method.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;

final class CityClickListener implements View.OnClickListener {
    /**
     * The single shared instance; it holds no fields, so one object can serve every view that uses
     * it.
     */
    public static final CityClickListener INSTANCE = new CityClickListener();

    CityClickListener() {
    }

    @Override
    public final void onClick(View view) {
        CityListActivity.Companion companion = CityListActivity.Companion;
        Intrinsics.checkNotNullExpressionValue(view, "it");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "it.context");
        companion.start(context);
    }
}
