/*
 * Drives a paged car-source list from two request streams that share one cursor, pos.
 * refresh(true) clears pos and fires pageTrigger. That stream's switchMap asks the repository for
 * the first page, and its map turns the response into the items from getPagedItems plus the title,
 * load state and exhaustion state. refresh(false) fires loadTrigger with the current pos, and that
 * chain feeds getItems with each later page. Both maps write pos back from every successful
 * response, so the next later-page request continues from the last accepted page.
 */
package com.dratetia.module.usedcartrader.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.module.usedcartrader.R;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.model.BottomButtonData;
import com.dratetia.module.usedcartrader.model.CarSourcePage;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.model.ListSection;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.model.SameStyleHeader;
import com.dratetia.module.usedcartrader.callback.UsedCarDataSource;
import com.dratetia.module.usedcartrader.state.Result;
import com.dratetia.module.usedcartrader.state.ListState;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CarSourceListViewModel extends AndroidViewModel {
    /**
     * Supplies both searches, the hint used as the title, and the view shown first when a search
     * finds nothing.
     */
    private final UsedCarDataSource repository;
    /**
     * Carries the cursor and page size for a later page; a null value stops the later-page chain.
     */
    private final MutableLiveData<LoadTriggerData> loadTrigger;
    /**
     * Carries only the page size for a first-page load; the cursor is read from pos when the
     * switchMap runs.
     */
    private final MutableLiveData<Integer> pageTrigger;
    private final MutableLiveData<ListState> loadState;
    /**
     * Footer state for later pages, set to Exhausted once no more rows are expected.
     */
    private final MutableLiveData<ListState> emptyState;
    private final MutableLiveData<String> titleData;
    private final int pageSize;

    /**
     * Server cursor for the next page; null means start from the first page.
     */
    private String pos;
    private final LiveData<Items> items;
    private final LiveData<Items> recommendItems;


    /**
     * Exposes the later-page chain: each emission is one page to append, or null while loading, on
     * failure or when exhausted.
     */
    public final LiveData<Items> getItems() {
        return recommendItems;
    }

    /**
     * Exposes the first-page chain: the first page of results, or on an empty result the empty
     * view followed by the recommendations.
     */
    public final LiveData<Items> getPagedItems() {
        return items;
    }

    public final LiveData<ListState> getLoadStates() {
        return loadState;
    }

    public final LiveData<ListState> getEmptyStates() {
        return emptyState;
    }

    public final LiveData<String> getTitle() {
        return titleData;
    }

    public CarSourceListViewModel(Application application, UsedCarDataSource repository) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.repository = repository;
        this.loadTrigger = new MutableLiveData<>();
        this.pageTrigger = new MutableLiveData<>();
        this.loadState = new MutableLiveData<>();
        this.emptyState = new MutableLiveData<>();
        this.titleData = new MutableLiveData<>();
        this.pageSize = 20;
        // switchMap drops the previous first-page request whenever pageTrigger fires again, so
        // only the newest response reaches the map below.
        LiveData<Resource<ApiResponse<CarSourcePage>, Result>> allData = Transformations.switchMap(pageTrigger, new Function<Integer, LiveData<Resource<ApiResponse<CarSourcePage>, Result>>>() {
            @Override
            public final LiveData<Resource<ApiResponse<CarSourcePage>, Result>> apply(Integer it) {
                // pos is read at call time, so refresh(true) nulls it before firing and the first
                // page is requested without a cursor.
                return repository.searchCars(pos, it);
            }
        });
        this.items = Transformations.map(allData, new Function<Resource<ApiResponse<CarSourcePage>, Result>, Items>() {
            @Override
            public final Items apply(Resource<ApiResponse<CarSourcePage>, Result> it) {
                // Only the Idle state is read for a body; any other state goes to loadState and
                // the emitted Items are null.
                if (Intrinsics.areEqual(it.getState(), Result.Idle.INSTANCE)) {
                    ApiResponse<CarSourcePage> body = it.getBody();
                    // A null body emits null and leaves every state unchanged.
                    if (body != null) {
                        if (body.getCode() == 0 && body.data != null) {
                            pos = body.data.getPos();
                            // A loaded first page hides the loading or error tips and shows the list.
                            loadState.setValue(ListState.Refreshing.INSTANCE);
                            List<UsedCarSource> list = body.data.getList();
                            if (list != null && !list.isEmpty()) {
                                titleData.setValue(repository.getHint());
                                Items newItems = new Items();
                                newItems.addAll(list);
                                // For example, 12 results with pageSize 20 mark the list exhausted
                                // at once, while exactly 20 leave more to load.
                                if (list.size() < pageSize) {
                                    emptyState.setValue(ListState.Exhausted.INSTANCE);
                                }
                                return newItems;
                            } else {
                                // No results: show the header followed by the recommendations
                                titleData.setValue(null);
                                Items accItems = new Items();
                                // The empty view always comes first in this branch, even when the
                                // response has no recommend section.
                                accItems.add(repository.getEmptyView());
                                ListSection rcmData = body.data.getRecommend();
                                if (rcmData != null) {
                                    String recommendText = rcmData.getTitle();
                                    if (recommendText != null) {
                                        accItems.add(new SameStyleHeader(recommendText, 0));
                                    }
                                    List<UsedCarSource> rcmList = rcmData.getList();
                                    if (rcmList != null) {
                                        accItems.addAll(rcmList);
                                    }
                                    // The more button is added whenever a recommend section
                                    // exists, even if its title or list is null.
                                    accItems.add(new BottomButtonData(rcmData.getMore_text(), rcmData.getMore_url()));
                                }
                                return accItems;
                            }
                        }
                        // Reached for a non-zero code or null data, and shown with the
                        // network-error text.
                        loadState.setValue(new ListState.Searching(application.getResources().getString(R.string.cluct_network_error)));
                    }
                } else {
                    loadState.setValue(it.getState().toListState());
                }
                return null;
            }
        });

        LiveData<Resource<ApiResponse<CarSourcePage>, Result>> loadPage = Transformations.switchMap(loadTrigger, new Function<LoadTriggerData, LiveData<Resource<ApiResponse<CarSourcePage>, Result>>>() {
            @Override
            public final LiveData<Resource<ApiResponse<CarSourcePage>, Result>> apply(LoadTriggerData it) {
                // switchMap treats a null source as none, so this chain emits nothing until a
                // non-null trigger arrives.
                if (it == null) {
                    return null;
                }
                return repository.searchCars(it.getPos(), it.getPageSize());
            }
        });
        this.recommendItems = Transformations.map(loadPage, new Function<Resource<ApiResponse<CarSourcePage>, Result>, Items>() {
            @Override
            public final Items apply(Resource<ApiResponse<CarSourcePage>, Result> it) {
                // Non-Idle states go to emptyState here, so a loading or failed later page shows
                // in the footer rather than over the whole list.
                if (Intrinsics.areEqual(it.getState(), Result.Idle.INSTANCE)) {
                    ApiResponse<CarSourcePage> body = it.getBody();
                    if (body != null) {
                        if (body.getCode() == 0 && body.data != null) {
                            pos = body.data.getPos();
                            List<UsedCarSource> list = body.data.getList();
                            Items newItems = new Items();
                            if (list != null && !list.isEmpty()) {
                                newItems.addAll(list);
                                // Unlike the first page, a short page is not marked Exhausted;
                                // only an empty page is.
                                emptyState.setValue(ListState.Refreshing.INSTANCE);
                                return newItems;
                            }
                            // Nothing more to load
                            emptyState.setValue(ListState.Exhausted.INSTANCE);
                            return null;
                        }
                        // A non-zero code or null data reports the error on loadState, not the
                        // footer, and leaves pos unchanged.
                        loadState.setValue(new ListState.Searching(null, 1, null));
                    }
                } else {
                    emptyState.setValue(it.getState().toListState());
                }
                return null;
            }
        });
    }

    public final void refresh(boolean isFirst) {
        if (isFirst) {
            // A refresh restarts from the first page
            pos = null;
            // Detach any pending later-page request so its response is not applied
            loadTrigger.setValue(null);
            // Setting the same page size again still fires the first-page switchMap, because
            // MutableLiveData dispatches every setValue.
            pageTrigger.setValue(pageSize);
            loadState.setValue(ListState.Initial.INSTANCE);
        } else {
            // The trigger captures pos now, so the request uses the cursor from the last
            // successful response.
            loadTrigger.setValue(new LoadTriggerData(pos, pageSize));
        }
    }

    public final static class LoadTriggerData {
        private final String pos;
        private final int pageSize;

        public final String getPos() {
            return pos;
        }

        public final int getPageSize() {
            return pageSize;
        }

        public LoadTriggerData(String pos, int pageSize) {
            this.pos = pos;
            this.pageSize = pageSize;
        }

        /**
         * Equal when both cursors are equal (two nulls count as equal) and the page sizes match.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof LoadTriggerData) {
                    LoadTriggerData that = (LoadTriggerData) other;
                    if (Intrinsics.areEqual(this.pos, that.pos) && this.pageSize == that.pageSize) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Cursor hash times 31 plus page size; a null cursor with page size 20 gives 20.
         */
        public int hashCode() {
            return (this.pos == null ? 0 : this.pos.hashCode()) * 31 + this.pageSize;
        }

        @Override
        public String toString() {
            return "LoadTriggerData(pos=" + this.pos + ", pageSize=" + this.pageSize + ")";
        }
    }
}
