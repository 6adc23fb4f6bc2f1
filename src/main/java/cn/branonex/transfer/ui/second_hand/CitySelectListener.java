/*
 * Handles a tap on the toolbar's city label by logging an analytics event with the application
 * context, then opening the city list screen from the tapped view's context.
 */
package cn.branonex.transfer.ui.second_hand;

import android.view.View;

import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.app.EventLogger;
import cn.branonex.transfer.ui.location.CityListActivity;

final class CitySelectListener implements View.OnClickListener {

    /**
     * One shared stateless instance, so every city label can reuse the same listener.
     */
    public static final CitySelectListener INSTANCE = new CitySelectListener();

    @Override
    public final void onClick(View it) {
        EventLogger.logEventWithValue(CustomApplication.getAppContext(),"101_xuanche","选择城市");
        CityListActivity.Companion companion = CityListActivity.Companion;

        companion.start(it.getContext());
    }
}
