/*
 * Model for the car-type search screen. It keeps an in-memory search history that it writes to
 * CarTypeHistoryPrefs on every save and clear, and it fetches hot-search data from the BaojiaApi
 * built by ApiManager in the constructor. History entries run from oldest to newest, with the
 * newest appended last, and the list holds at most twenty.
 */
package cn.branonex.baojia.ui.fragment.searchcartype.model;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.text.TextUtils;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.HotSearchResponse;
import cn.branonex.baojia.model.MessageItem;
import cn.branonex.baojia.ui.callback.ResultCallback;
import cn.branonex.baojia.ui.callback.ValueHolder;
import cn.branonex.baojia.ui.fragment.searchcartype.presenter.SearchCarTypeMainPresenter;
import cn.branonex.baojia.utils.prefs.CarTypeHistoryPrefs;

import com.dratetia.support.hosts.ApiManager;

import java.util.ArrayList;
import java.util.List;

public class SearchCarTypePresenterImpl extends ValueHolder<SearchCarTypeMainPresenter> implements
        SearchCarTypePresenter {
    private BaojiaApi api;
    /**
     * Holds the list last loaded by getHistory or built by saveHistory; it stays null until one of
     * them runs.
     */
    private List<MessageItem> history;

    public SearchCarTypePresenterImpl(SearchCarTypeMainPresenter value) {
        super(value);
        api = ApiManager.create(BaojiaApi.class);
    }


    @Override
    public void saveHistory(String text) {
        // Null or empty text is ignored, so nothing is written to prefs.
        if (!TextUtils.isEmpty(text)) {
            if (history == null) {
                history = new ArrayList<>();
            }
            // Drops an earlier entry with the same title, so a repeated query moves to the end
            // instead of appearing twice.
            for (int i = 0; i < history.size(); i++) {
                MessageItem tempItem = history.get(i);
                if (text.equals(tempItem.title)) {
                    history.remove(tempItem);
                }
            }
            // Caps the list at twenty: with twenty entries, the oldest at index 0 is removed
            // before the append, so the size stays at twenty.
            if (history.size() >= 20) {
                history.remove(0);
            }
            MessageItem item = new MessageItem(text, null, currentTime());
            history.add(item);
            CarTypeHistoryPrefs.saveHistory(history);
        }
    }

    @Override
    public List<MessageItem> getHistory() {
        return history = CarTypeHistoryPrefs.getHistory();
    }

    @Override
    public void clearHistory() {
        // Relies on history having been set by getHistory or saveHistory.
        history.clear();
        CarTypeHistoryPrefs.clearHistory();
    }

    @Override
    public void loadHotSearch(final ResultCallback<HotSearchResponse> callback) {
        api.getSearchTagList().enqueue(new Callback<HotSearchResponse>() {
            @Override
            public void onResponse(Call<HotSearchResponse> call, Response<HotSearchResponse> response) {
                // For a non-2xx reply Retrofit gives a null body, which is passed on as a null
                // success; the presenter checks for that.
                HotSearchResponse data = response.body();
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Call<HotSearchResponse> call, Throwable t) {
                // Network and conversion failures are reported with code -1 and no message.
                callback.onError(-1, null);
            }
        });
    }

    /**
     * Supplies the timestamp passed as the third argument of each new MessageItem.
     */
    public long currentTime() {
        return System.currentTimeMillis();
    }
}
