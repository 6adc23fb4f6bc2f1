package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.branonex.baojia.model.CarItem;
import cn.branonex.baojia.tracking.EventTracker;
import cn.branonex.baojia.utils.UrlRouter;

final class CarClickListener implements View.OnClickListener {
    final CarItem carTypeModelNew;

    CarClickListener(CarItem carItem) {
        this.carTypeModelNew = carItem;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "");
        EventTracker.onEvent(view.getContext(), "", "" + this.carTypeModelNew.getSeries_name());
        UrlRouter.open(view.getContext(), this.carTypeModelNew.getJump_url(), null);
    }
}
