/*
 * Records a click event, then launches the expense calculator for the bound car spec's id. The
 * view holder is kept only to supply the context for that launch.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.ui.CarExpenseCalculatorActivity;

final class CalculatorClickListener implements View.OnClickListener {

    final CarTypeViewProvider.ViewHolder holder;

    final CarSpecModel carType;

    @Override
    public final void onClick(View view) {
        Intrinsics.checkExpressionValueIsNotNull(view, "");
        EventTracker.trackClick(view.getContext(), "", "");
        // The launch context comes from the holder's ask-price view, not from the clicked view,
        // and the call passes the spec's car id with null and true as its remaining arguments.
        CarExpenseCalculatorActivity.launch(holder.getAskPriceView().getContext(), carType.getCar_id(), null, true);
    }

    CalculatorClickListener(CarTypeViewProvider.ViewHolder holder, CarSpecModel carType) {
        this.holder = holder;
        this.carType = carType;
    }
}
