/*
 * Click handler for a car type row's price detail view: it records a tracking event and opens the
 * expense calculator for the bound car id.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider;

import android.view.View;

import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.ui.CarExpenseCalculatorActivity;

final class CarTypeViewProvider$CompareCalculatorClickListener implements View.OnClickListener {
    final CarTypeViewProvider.ViewHolder holder;

    final CarSpecModel carTypeInfo;

    @Override
    public final void onClick(View view) {
        EventTracker.trackEventWithTag(view.getContext(), "", "");
        // The activity is started from the context of the holder's ask-price view rather than from
        // the clicked view.
        CarExpenseCalculatorActivity.launch(holder.getAskPriceView().getContext(), carTypeInfo.getCar_id(), null, true);
    }

    CarTypeViewProvider$CompareCalculatorClickListener(CarTypeViewProvider.ViewHolder viewHolder, CarSpecModel carTypeInfo) {
        this.holder = viewHolder;
        this.carTypeInfo = carTypeInfo;
    }
}
