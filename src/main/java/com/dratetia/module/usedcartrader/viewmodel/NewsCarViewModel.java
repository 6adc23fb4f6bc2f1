/*
 * Loads a paged list of news cars for a city and keeps the next-page cursor in the field city.
 * selectCity sends the city with that cursor, while selectCityFresh sends it with null.
 * cityInput's switchMap then asks the repository for that page. The map turns each response into a
 * Resource holding the items and a list state. It reads the city field to tell a first page from a
 * later one, then writes the cursor from the response back into it.
 */
package com.dratetia.module.usedcartrader.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.dratetia.libraries.clui.multitype.Items;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.model.EmptyModel;
import com.dratetia.module.usedcartrader.model.NewsCarData;
import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.callback.UsedCarViewModel2;
import com.dratetia.module.usedcartrader.state.Result;
import com.dratetia.module.usedcartrader.state.ListState;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class NewsCarViewModel extends ViewModel {
    private final UsedCarViewModel2 repository;
    /**
     * First is the city, second the cursor sent with the request, null for a fresh load.
     */
    private final MutableLiveData<Pair<String, String>> cityInput;
    private String city;
    private final LiveData<Resource<Items>> result;


    public final LiveData<Resource<Items>> getResult() {
        return result;
    }

    public NewsCarViewModel() {
        this.repository = new UsedCarViewModel2();
        this.cityInput = new MutableLiveData<>();
        LiveData<Resource<ApiResponse<NewsCarData>, Result>> carList = Transformations.switchMap(cityInput, new Function<Pair<String, String>, LiveData<Resource<ApiResponse<NewsCarData>, Result>>>() {
            @Override
            public final LiveData<Resource<ApiResponse<NewsCarData>, Result>> apply(Pair<String, String> pair) {
                // switchMap drops any earlier request, so only the latest selection's responses
                // are mapped.
                return repository.getNewsCars(pair.getFirst(), pair.getSecond());
            }
        });
        this.result = Transformations.map(carList, new Function<Resource<ApiResponse<NewsCarData>, Result>, Resource<Items>>() {
            @Override
            public final Resource<Items> apply(Resource<ApiResponse<NewsCarData>, Result> it) {
                // A new list is built for each emission, so it holds only this page's rows and is
                // empty, never null, on failure.
                Items items = new Items();
                NewsCarData data = null;
                ApiResponse<NewsCarData> body = it.getBody();
                if (body != null) {
                    data = body.data;
                }
                List<UsedCarSource> carList = data != null ? data.getList() : null;
                List<? extends UsedCarSource> list = carList;
                ListState loadingState;
                if (list == null || list.isEmpty()) {
                    if (it.getState() instanceof Result.Failed) {
                        // A failure on the first page is silent, a failure on a later page is an error
                        if (city == null) {
                            loadingState = ListState.Refreshing.INSTANCE;
                        } else {
                            loadingState = new ListState.Searching(null, 1, null);
                        }
                    } else {
                        loadingState = ListState.Refreshing.INSTANCE;
                        // A successful but empty response renders a single EmptyModel placeholder.
                        items.add(new EmptyModel());
                    }
                } else {
                    items.addAll(list);
                    // A full page keeps loading possible and a shorter one does not; for example
                    // 20 rows give Initial, 7 give Refreshing.
                    loadingState = list.size() < 20 ? ListState.Refreshing.INSTANCE : ListState.Initial.INSTANCE;
                }
                // The cursor is updated after the state is chosen, so the branch above still sees
                // the cursor from the previous page. A successful response without data clears it,
                // and a failure keeps it so the failed page can be retried.
                if (!(it.getState() instanceof Result.Failed)) {
                    city = data != null ? data.getPos() : null;
                }
                return new Resource<Items>(loadingState, items, null, 4, null);
            }
        });
    }

    public final void selectCity(String city) {
        Intrinsics.checkParameterIsNotNull(city, "city");
        // this.city is the stored cursor, not the parameter, so the request continues from the
        // page after the last successful response.
        cityInput.setValue(new Pair<String, String>(city, this.city));
    }

    public final void selectCityFresh(String city) {
        Intrinsics.checkParameterIsNotNull(city, "city");
        // The null cursor asks for the first page; the stored cursor stays until this request's
        // response replaces or clears it.
        cityInput.setValue(new Pair<String, String>(city, null));
    }
}
