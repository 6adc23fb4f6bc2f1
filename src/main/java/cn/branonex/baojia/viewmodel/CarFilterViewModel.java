/*
 * Exposes filter metadata, a filtered car list and brand ranking conditions as LiveData for a car
 * filter screen. Each stream comes from Transformations.switchMap over its own input: two
 * payload-free Unit triggers and one parameter map. Each calls the matching load method on one
 * CarFilterViewModel2 created on first use. Inputs must be pushed from the main thread because
 * they use setValue, and refreshFilter clears state in that same object.
 */
package cn.branonex.baojia.viewmodel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.content.Context;

import cn.branonex.baojia.model.CarFilterData;
import cn.branonex.baojia.model.FilterCarList;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.carfilter.CarFilterViewModel2;

import java.util.List;
import java.util.Map;

public final class CarFilterViewModel extends AndroidViewModel {
    private final Lazy repositoryLazy;

    private final LiveData<CarFilterData> carFilterData;

    private final LiveData<FilterCarList> filterListData;

    private final LiveData<List<RankCondition>> conditionData;
    private final android.arch.lifecycle.MutableLiveData<kotlin.Unit> filterDataTrigger;
    private final android.arch.lifecycle.MutableLiveData<Map<String, String>> filterParams;
    private final android.arch.lifecycle.MutableLiveData<kotlin.Unit> conditionTrigger;
    private static final KProperty[] repositoryDelegates;

    public final LiveData<CarFilterData> getCarFilterData() {
        return this.carFilterData;
    }

    public final LiveData<FilterCarList> getFilterListData() {
        return this.filterListData;
    }

    public final LiveData<List<RankCondition>> getConditionData() {
        return this.conditionData;
    }

    /**
     * Every call, even a repeated one, causes a new loadFilter request for observers of
     * getCarFilterData.
     */
    public final void triggerFilterData() {
        this.filterDataTrigger.setValue(Unit.INSTANCE);
    }

    /**
     * Each new map replaces the previous car list request; once observed, only the LiveData
     * returned for the latest map feeds filterListData.
     */
    public final void postFilterParams(Map<String, String> map) {
        this.filterParams.setValue(map);
    }

    public final void triggerConditions() {
        this.conditionTrigger.setValue(Unit.INSTANCE);
    }

    public final void refreshFilter() {
        this.getRepository().clearRepository();
    }

    /**
     * The lazy returns one shared CarFilterViewModel2, so the three streams and refreshFilter all
     * act on the same state.
     */
    private final CarFilterViewModel2 getRepository() {
        Lazy lazy = this.repositoryLazy;
        KProperty property = repositoryDelegates[0];
        return (CarFilterViewModel2) lazy.getValue();
    }

    public CarFilterViewModel(Application application) {
        super(application);
        this.repositoryLazy = LazyKt.lazy((Function0) CarFilterRepositoryFactory.INSTANCE);
        this.filterDataTrigger = new MutableLiveData();
        this.filterParams = new MutableLiveData();
        this.conditionTrigger = new MutableLiveData();
        // The three inputs exist before these calls wire them up; each function runs only while
        // its matching output is observed.
        LiveData data = Transformations.switchMap(this.filterDataTrigger, (Function) (new Function<Unit, LiveData<CarFilterData>>() {
            @Override
            public LiveData<CarFilterData> apply(Unit it) {
                // Passes the Application as the Context, which lives as long as the view model.
                return CarFilterViewModel.this.getRepository().loadFilter((Context) application);
            }
        }));
        this.carFilterData = data;
        data = Transformations.switchMap(this.filterParams, (Function) (new Function<Map<String, String>, LiveData<FilterCarList>>() {
            @Override
            public LiveData<FilterCarList> apply(Map<String, String> it) {
                return CarFilterViewModel.this.getRepository().loadCarList(it);
            }
        }));
        this.filterListData = data;
        data = Transformations.switchMap(this.conditionTrigger, (Function) (new Function<Unit, LiveData<List<RankCondition>>>() {
            @Override
            public LiveData<List<RankCondition>> apply(Unit it) {
                return CarFilterViewModel.this.getRepository().loadBrandConditions();
            }
        }));
        this.conditionData = data;
    }

    static {
        // Holds the property reference for the lazy repository; getRepository reads entry 0.
        KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CarFilterViewModel.class), "repository", "getRepository()Lcn/branonex/baojia/carfilter/CarFilterViewModel2;"))};
        repositoryDelegates = properties;
    }
}
