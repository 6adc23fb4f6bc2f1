/*
 * Turns an appointment Resource into a success flag for ReservationViewModel.submitResult. The
 * flag is true only when the body is present and its code is 0.
 */
package com.dratetia.module.usedcartrader.viewmodel;

import android.arch.core.util.Function;

import com.dratetia.module.usedcartrader.model.AppointmentModel;
import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.state.Result;

final class ReservationViewModel$2<I, O> implements Function {
    /**
     * Holds no state, so this single shared instance serves every mapping.
     */
    public static final ReservationViewModel$2 instance = new ReservationViewModel$2();

    ReservationViewModel$2() {
    }

    @Override
    public Object apply(Object o) {
        return isSuccess((Resource) o);
    }

    public final boolean isSuccess(Resource<AppointmentModel, Result> resource) {
        AppointmentModel body = resource.getBody();
        // A missing body yields false rather than an error, so a response without a body counts as
        // a failed booking.
        return body != null && body.getCode() == 0;
    }
}
