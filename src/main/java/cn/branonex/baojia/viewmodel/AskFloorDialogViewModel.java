/*
 * Exposes three LiveData streams for an ask-price dialog, each rebuilt by
 * Transformations.switchMap whenever its input MutableLiveData receives a value. Car and city ids
 * feed loadCarInfo, a trigger with no payload feeds loadAskFloor, and an order parameter map feeds
 * loadSession. All three use one repository, created on first use and kept for the view model's
 * life. Callers observe the getters and push inputs with the post and trigger methods, and
 * resetOrder calls reset on that same repository.
 */
package cn.branonex.baojia.viewmodel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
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

import cn.branonex.baojia.model.DealerPriceResponse;
import cn.branonex.baojia.model.LoanTipsModel;
import cn.branonex.baojia.askprice.AskFloorDialogRepository;

import java.util.Map;

public final class AskFloorDialogViewModel extends AndroidViewModel {
    private final Lazy repositoryLazy;
    private final LiveData<DealerPriceResponse> dealerData;
    private final LiveData<DealerPriceResponse> dealerListData;
    private final android.arch.lifecycle.MutableLiveData<Pair<String, String>> carCityInput;
    private final android.arch.lifecycle.MutableLiveData<kotlin.Unit> dealerTrigger;
    private final LiveData<LoanTipsModel> submitOrderResult;
    private final android.arch.lifecycle.MutableLiveData<java.util.Map<String, String>> orderParams;
    private static final KProperty[] repositoryDelegates;

    public final LiveData<DealerPriceResponse> getDealerData() {
        return this.dealerData;
    }

    public final LiveData<DealerPriceResponse> getDealerListData() {
        return this.dealerListData;
    }

    public final LiveData<LoanTipsModel> getSubmitOrderResult() {
        return this.submitOrderResult;
    }

    /**
     * Null ids become empty strings, so the switchMap function never sees a null in the pair;
     * setValue requires the main thread despite the method name.
     */
    public final void postCarAndCity(String carId, String cityId) {
        this.carCityInput.setValue(new Pair(carId == null ? "" : carId, cityId == null ? "" : cityId));
    }

    /**
     * Unit carries no data; each call, even a repeated one, makes switchMap ask the repository for
     * a new LiveData.
     */
    public final void triggerDealerData() {
        this.dealerTrigger.setValue(Unit.INSTANCE);
    }

    public final void postOrderParams(Map<String, String> params) {
        this.orderParams.setValue(params);
    }

    public final void resetOrder() {
        this.getRepository().reset();
    }

    /**
     * The lazy creates the repository on the first call and returns the same instance afterwards,
     * so every stream and resetOrder share it.
     */
    private final AskFloorDialogRepository getRepository() {
        Lazy lazy = this.repositoryLazy;
        KProperty property = repositoryDelegates[0];
        return (AskFloorDialogRepository) lazy.getValue();
    }

    public AskFloorDialogViewModel(Application application) {
        super(application);
        // Set up before the switchMap wiring, though the repository itself is created only when a
        // function or resetOrder first asks for it.
        this.repositoryLazy = LazyKt.lazy((Function0) AskFloorDialogRepositoryFactory.INSTANCE);
        this.carCityInput = new MutableLiveData();
        // switchMap calls the function only while the result is observed, and it drops the
        // previous inner LiveData, so only the latest car and city request reaches dealerData
        // observers.
        LiveData data = Transformations.switchMap((LiveData) this.carCityInput, (Function) (new Function<Pair<String, String>, LiveData<DealerPriceResponse>>() {
            @Override
            public LiveData<DealerPriceResponse> apply(Pair<String, String> pair) {
                AskFloorDialogRepository repository = AskFloorDialogViewModel.this.getRepository();
                String carId = pair.getFirst();
                String cityId = pair.getSecond();
                return repository.loadCarInfo(carId, cityId);
            }
        }));
        this.dealerData = data;
        this.dealerTrigger = new MutableLiveData();
        data = Transformations.switchMap(this.dealerTrigger, (Function) (new Function<Unit, LiveData<DealerPriceResponse>>() {
            @Override
            public LiveData<DealerPriceResponse> apply(Unit it) {
                return AskFloorDialogViewModel.this.getRepository().loadAskFloor();
            }
        }));
        this.dealerListData = data;
        this.orderParams = new MutableLiveData();
        data = Transformations.switchMap((LiveData) this.orderParams, (Function) (new Function<Map<String, String>, LiveData<LoanTipsModel>>() {
            @Override
            public LiveData<LoanTipsModel> apply(Map<String, String> it) {
                return AskFloorDialogViewModel.this.getRepository().loadSession(it);
            }
        }));
        this.submitOrderResult = data;
    }

    static {
        // Holds the property reference for the lazily created repository, which getRepository
        // reads as entry 0.
        KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AskFloorDialogViewModel.class), "repository", "getRepository()Lcn/branonex/baojia/repository/askprice/AskFloorDialogRepository;"))};
        repositoryDelegates = properties;
    }
}
