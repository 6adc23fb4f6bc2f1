package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.branonex.baojia.tracking.EventTracker;
import cn.branonex.baojia.model.CarTypeModel;
import cn.branonex.baojia.utils.UrlRouter;

final class CarItemSafeClickListener implements View.OnClickListener {
    final CarTypeModel carType;

    CarItemSafeClickListener(CarTypeModel carTypeModel) {
        this.carType = carTypeModel;
    }

    @Override 
    public final void onClick(View it) {
        Intrinsics.checkExpressionValueIsNotNull(it, "");
        EventTracker.onEvent(it.getContext(), "", "" + this.carType.getSeries_name());
        UrlRouter.open(it.getContext(), this.carType.getJump_url(), null);
    }
}
