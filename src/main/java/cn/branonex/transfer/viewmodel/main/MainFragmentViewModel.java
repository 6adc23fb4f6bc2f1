/*
 * Holds the main screen's config and selected city for observers. Each refresh() pushes a pulse
 * into refreshTrigger, and switchMap turns that pulse into a new repository.getCarTypes() request.
 * The map step converts each Resource, publishes its ViewState to loadState and emits a
 * ConfigModel. The city comes from CityPrefs through loadCurrentCity() or from CityEvent posts on
 * the default EventBus. The instance joins the bus in its constructor and leaves it in
 * onCleared().
 */
package cn.branonex.transfer.viewmodel.main;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import cn.branonex.transfer.base.viewmodel.CarTypeViewModel;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.base2.Resource;
import cn.branonex.transfer.base2.Result;
import cn.branonex.transfer.data.CityEvent;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.main.ConfigModel;
import cn.branonex.transfer.utils.prefs.CityPrefs;
import cn.branonex.transfer.utils.RemoteDataResult;
import cn.branonex.transfer.utils.RemoteDataResultKt;
import cn.branonex.transfer.viewmodel.ViewState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class MainFragmentViewModel extends AndroidViewModel {

    private final CarTypeViewModel repository = new CarTypeViewModel();
    private final MutableLiveData<ViewState> loadState = new MutableLiveData<>();
    /**
     * Both triggers carry no data: setValue(null) still dispatches to observers, so each call acts
     * as a pulse.
     */
    private final MutableLiveData<Unit> refreshTrigger = new MutableLiveData<>();
    private final MutableLiveData<Unit> filterTrigger = new MutableLiveData<>();
    private final MutableLiveData<String> selectedCity = new MutableLiveData<>();

    private final LiveData<ConfigModel> result;

    public MainFragmentViewModel(Application application) {
        super(application);

        LiveData<Resource<ApiResponse<ConfigModel>, Result>> resource = Transformations.switchMap(
            refreshTrigger,
            new android.arch.core.util.Function<Unit, LiveData<Resource<ApiResponse<ConfigModel>, Result>>>() {
                @Override
                public LiveData<Resource<ApiResponse<ConfigModel>, Result>> apply(Unit input) {
                    return repository.getCarTypes();
                }
            });
        // The map function runs only while result has an active observer, so loadState is updated
        // here only as long as something observes result. When the state equals ViewState.Loading
        // the mapped config is passed on; any other state yields a newly constructed ConfigModel
        // rather than null.
        result = Transformations.map(resource,
            new android.arch.core.util.Function<Resource<ApiResponse<ConfigModel>, Result>, ConfigModel>() {
                @Override
                public ConfigModel apply(Resource<ApiResponse<ConfigModel>, Result> input) {
                    RemoteDataResult<ConfigModel> dataResult = RemoteDataResultKt
                        .toRemoteDataResult(input, 0);
                    ConfigModel config = dataResult.getData();
                    ViewState state = dataResult.getLoadingState();
                    loadState.setValue(state);
                    return Intrinsics.areEqual(state, ViewState.Loading.INSTANCE) ?
                        config : new ConfigModel();
                }
            });

        // Registration here must be paired with the unregister in onCleared(); without it the bus
        // would keep a reference to the cleared instance and keep delivering CityEvent posts to
        // it.
        EventBus.getDefault().register(this);
    }

    public final LiveData<ViewState> getLoadStates() {
        return loadState;
    }

    public final LiveData<ConfigModel> getResult() {
        return result;
    }

    public final LiveData<Unit> getFilterTrigger() {
        return filterTrigger;
    }

    public final LiveData<String> getSelectedCity() {
        return selectedCity;
    }

    public final void loadCurrentCity() {
        selectedCity
            .setValue(CityPrefs.store.getCityName(CustomApplication.getAppContext()));
    }

    public final void refresh() {
        refreshTrigger.setValue(null);
        // The filter reset follows the new request and signals only if result already holds a
        // value from an earlier mapping.
        resetFilter();
    }

    /**
     * Reset filter conditions.
     */
    public final void resetFilter() {
        // Before result has emitted anything there is nothing to filter, so no pulse is sent.
        if (result.getValue() != null) {
            filterTrigger.setValue(null);
        }
    }

    @Subscribe
    public final void onCitySelected(CityEvent event) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(event, "event");
        selectedCity.setValue(event.getCityName());
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        EventBus.getDefault().unregister(this);
    }
}
