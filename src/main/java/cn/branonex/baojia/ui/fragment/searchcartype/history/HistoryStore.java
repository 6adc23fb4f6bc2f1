/*
 * Contract for search history: read, add and clear saved keywords, and fetch hot search tags
 * through a callback.
 */
package cn.branonex.baojia.ui.fragment.searchcartype.history;

import cn.branonex.baojia.model.HotSearchResponse;
import cn.branonex.baojia.model.SearchHistoryItem;
import cn.branonex.baojia.ui.base.ResultCallback;

import java.util.List;

public interface HistoryStore {
    List<SearchHistoryItem> getHistory();
    void addHistory(String data);
    void clearHistory();

    void fetchHotTags(ResultCallback<HotSearchResponse> hobby);
}
