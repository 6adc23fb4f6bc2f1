/*
 * Subscription view model. Calling reset() sets a Unit value on state. The switchMap reacts by
 * asking the repository for pagedSubscriptions, and the map turns that response into
 * MultiTypeItems through SubScribeViewModel$2. items emits nothing until reset() has been called
 * at least once and an observer is active. Subscribing is separate: subscribe and subscribeById
 * forward straight to the repository and report through the ResultCallback rather than through
 * LiveData.
 */
package com.dratetia.module.usedcartrader.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.module.usedcartrader.callback.ResultCallback;
import com.dratetia.module.usedcartrader.callback.UsedCarViewModel2;
import com.dratetia.module.usedcartrader.livedata.NetworkLiveData;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.SubscribeItemBean;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class SubScribeViewModel extends ViewModel {
    private final UsedCarViewModel2 repository = new UsedCarViewModel2();

    /**
     * Carries no data and only acts as a trigger. LiveData still notifies on every setValue, even
     * when the value is the same Unit, so repeated resets each refetch.
     */
    private final MutableLiveData<Unit> state = new MutableLiveData<>();

    private final LiveData<MultiTypeItems> items;

    {
        // Every value posted to state reloads the subscription list
        LiveData<MultiTypeItems> map = Transformations.map(Transformations.switchMap(this.state, new Function() {
            @Override
            public Object apply(Object o) {
                return fetchSubscriptions((Unit) o);
            }

            public final NetworkLiveData<ApiResponse<List<SubscribeItemBean>>> fetchSubscriptions(Unit unit) {
                // The static repositoryOf accessor lets this anonymous function reach the private
                // repository.
                return SubScribeViewModel.repositoryOf(SubScribeViewModel.this).pagedSubscriptions();
            }
        }), SubScribeViewModel$2.instance);
        Intrinsics.checkExpressionValueIsNotNull(map, "Transformations.map(Tran\u2026eturn@map items\n        }");
        this.items = map;
    }

    /**
     * Plain static accessor for the private repository field, used by the function in the
     * initializer.
     */
    public static final UsedCarViewModel2 repositoryOf(SubScribeViewModel subScribeViewModel) {
        return subScribeViewModel.repository;
    }

    public final LiveData<MultiTypeItems> getItems() {
        return this.items;
    }

    public final void subscribeById(String id, ResultCallback callBack) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        // Fixed arguments: type "3", empty strings for info and city, and null for extra. Only the
        // id comes from the caller.
        this.repository.subscribe("3", id, "", "", null, callBack);
    }

    /**
     * extra is the only parameter not null-checked, so it may be null, as subscribeById passes.
     */
    public final void subscribe(String type, String id, String info, String city, String extra, ResultCallback callBack) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(info, "info");
        Intrinsics.checkParameterIsNotNull(city, "city");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        this.repository.subscribe(type, id, info, city, extra, callBack);
    }

    public final void reset() {
        // Must run on the main thread, because setValue dispatches synchronously. Any earlier
        // in-flight load is dropped in favour of the new one.
        this.state.setValue(Unit.INSTANCE);
    }
}
