/*
 * Booking view model. submitInquiry wraps its arguments in an InquiryBean and pushes it into
 * inquiry. The switchMap turns each bean into a bookAppointment request on the repository, and the
 * map turns that request's Resource into a Boolean through ReservationViewModel$2. Nothing is
 * requested until an inquiry is set and submitResult has an active observer, because LiveData
 * transformations run only while observed.
 */
package com.dratetia.module.usedcartrader.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.dratetia.module.usedcartrader.callback.UsedCarViewModel2;
import com.dratetia.module.usedcartrader.livedata.NetworkLiveData;
import com.dratetia.module.usedcartrader.model.AppointmentModel;

import kotlin.jvm.internal.Intrinsics;

public final class ReservationViewModel extends ViewModel {
    private final UsedCarViewModel2 repository = new UsedCarViewModel2();

    private final MutableLiveData<InquiryBean> inquiry = new MutableLiveData<>();

    /**
     * Because of switchMap, a newer inquiry replaces the previous request as the source, so only
     * the latest submission's outcome reaches observers.
     */
    private final LiveData<Boolean> submitResult;

    {
        // Each submitted inquiry starts an appointment request; the result maps to its success flag
        LiveData<Boolean> map = Transformations.map(Transformations.switchMap(this.inquiry, new Function() {
            @Override
            public Object apply(Object o) {
                return toAppointment((InquiryBean) o);
            }

            public final NetworkLiveData<AppointmentModel> toAppointment(InquiryBean inquiryBean) {
                // The bean's six fields are passed positionally in constructor order, so this
                // order must match bookAppointment's parameters.
                return ReservationViewModel.this.getRepository().bookAppointment(inquiryBean.getPId(), inquiryBean.getPCId(), inquiryBean.getName(), inquiryBean.getPhone(), inquiryBean.getTime(), inquiryBean.getTimePeriod());
            }
        }), ReservationViewModel$2.instance);
        // Asserts that the transformation returned a non-null LiveData before the final field is
        // assigned.
        Intrinsics.checkExpressionValueIsNotNull(map, "Transformations.map(Tran\u2026sult?.code == 0\n        }");
        this.submitResult = map;
    }

    public final UsedCarViewModel2 getRepository() {
        return this.repository;
    }

    public final LiveData<Boolean> getSubmitResult() {
        return this.submitResult;
    }

    public final void submitInquiry(String pId, String pCId, String name, String phone, String time, final String time_period) {
        Intrinsics.checkParameterIsNotNull(pId, "pId");
        Intrinsics.checkParameterIsNotNull(pCId, "pCId");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        Intrinsics.checkParameterIsNotNull(time, "time");
        Intrinsics.checkParameterIsNotNull(time_period, "time_period");
        // setValue must be called on the main thread. Each call triggers a new booking, even with
        // identical arguments.
        this.inquiry.setValue(new InquiryBean(pId, pCId, name, phone, time, time_period));
    }
}
