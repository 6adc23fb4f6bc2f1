package cn.branonex.baojia.ui.fragment.carIntro.provider;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.branonex.baojia.model.CarTypeInfo;
import cn.branonex.baojia.tracking.EventTracker;
import cn.branonex.baojia.ui.CarExpenseCalculatorActivity;

final class CalculatorClickListener implements View.OnClickListener {

    final CarTypeViewProvider.ViewHolder holder;

    final CarTypeInfo carType;

    @Override
    public final void onClick(View view) {
        Intrinsics.checkExpressionValueIsNotNull(view, "");
        EventTracker.trackClick(view.getContext(), "", "");
        CarExpenseCalculatorActivity.start(holder.getAskPriceView().getContext(), carType.getCar_id(), null, true);
    }

    CalculatorClickListener(CarTypeViewProvider.ViewHolder holder, CarTypeInfo carType) {
        this.holder = holder;
        this.carType = carType;
    }
}
