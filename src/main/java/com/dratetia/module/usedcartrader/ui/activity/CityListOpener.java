/*
 * A shared click listener with no state of its own that opens the city list screen, using the
 * context of whichever view was clicked.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import android.content.Context;
import android.view.View;

final class CityListOpener implements View.OnClickListener {
    public static final CityListOpener instance = new CityListOpener();

    @Override
    public final void onClick(View it) {
        CityListActivity.Companion companion = CityListActivity.Companion;
        Context context = it.getContext();
        companion.start(context);
    }

}
