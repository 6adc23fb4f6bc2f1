package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.branonex.baojia.tracking.EventTracker;
import cn.branonex.baojia.model.CarTypeModel;
import cn.branonex.baojia.utils.UrlRouter;

final class CarItemNumberClickListener implements View.OnClickListener {
    final int position;
    final CarTypeModel carType;

    CarItemNumberClickListener(int i, CarTypeModel carTypeModel) {
        this.position = i;
        this.carType = carTypeModel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        if (position == 0) {
            Intrinsics.checkExpressionValueIsNotNull(it, "");
            EventTracker.onEvent(it.getContext(), "", "" + carType.getSeries_name());
        } else if (position == 1) {
            Intrinsics.checkExpressionValueIsNotNull(it, "");
            EventTracker.onEvent(it.getContext(), "", "" + carType.getSeries_name());
        } else {
            Intrinsics.checkExpressionValueIsNotNull(it, "");
            EventTracker.onEvent(it.getContext(), "", "" + carType.getSeries_name());
        }
        UrlRouter.open(it.getContext(), carType.getJump_url(), null);
    }
}
