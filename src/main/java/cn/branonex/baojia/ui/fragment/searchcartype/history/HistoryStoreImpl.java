/*
 * Implements the history contract with a list held in memory and mirrored to HistoryCache, and
 * gets hot tags through a Retrofit call. getHistory reloads the list from the cache on every call.
 * addHistory loads it only if needed, moves the keyword to the end and saves the whole list.
 * fetchHotTags passes network results to the callback.
 */
package cn.branonex.baojia.ui.fragment.searchcartype.history;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.text.TextUtils;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.HotSearchResponse;
import cn.branonex.baojia.model.SearchHistoryItem;
import cn.branonex.baojia.ui.base.BasePresenter;
import cn.branonex.baojia.ui.base.ResultCallback;
import cn.branonex.baojia.ui.fragment.searchcartype.presenter.SearchCarTypePresenter;
import cn.branonex.baojia.utils.cache.HistoryCache;

import com.dratetia.support.network.ApiFactory;

import java.util.ArrayList;
import java.util.List;

public class HistoryStoreImpl extends BasePresenter<SearchCarTypePresenter> implements HistoryStore {
    private BaojiaApi service = ApiFactory.create(BaojiaApi.class);
    private List<SearchHistoryItem> history;

    public HistoryStoreImpl(SearchCarTypePresenter presenter) {
        super(presenter);
    }

    @Override
    public void addHistory(String kw) {
        // A null or empty keyword is ignored and nothing is saved.
        if (TextUtils.isEmpty(kw)) return;

        // addHistory can run before getHistory, so the cached list is loaded when first needed.
        if (history == null)
            history = HistoryCache.load();
        if (history == null)
            history = new ArrayList<>();


        // Entries with the same title are removed so that the keyword ends up last, as the newest
        // entry.
        for (int i = 0; i < history.size(); i++) {
            SearchHistoryItem searchHistoryItem = history.get(i);
            if (kw.equals(searchHistoryItem.title)) {
                history.remove(searchHistoryItem);
            }
        }

        // Keep at most 20 entries, dropping the oldest first.
        if (history.size() >= 20) {
            // New items are appended, so index 0 is the oldest; with 20 entries, one is dropped
            // and one added, leaving 20.
            history.remove(0);
        }

        SearchHistoryItem h = new SearchHistoryItem(kw, null, now());
        history.add(h);
        // The whole list is written back after each add.
        HistoryCache.save(history);
    }

    @Override
    public List<SearchHistoryItem> getHistory() {
        // Replaces the in-memory list with what the cache returns, which may be null.
        history = HistoryCache.load();
        return history;
    }

    @Override
    public void clearHistory() {
        history.clear();
        HistoryCache.clear();
    }

    @Override
    public void fetchHotTags(ResultCallback<HotSearchResponse> callback) {
        service.getSearchTagList().enqueue(new Callback<HotSearchResponse>() {
            @Override
            public void onResponse(Call<HotSearchResponse> call, Response<HotSearchResponse> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, and it is passed on
                // as is.
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<HotSearchResponse> call, Throwable t) {
                // Network failures are reported with code -1 and no message.
                callback.onError(-1, null);
            }
        });
    }
    
    /**
     * Millisecond timestamp stored with each new history item.
     */
    public long now() {
        return System.currentTimeMillis();
    }
}
