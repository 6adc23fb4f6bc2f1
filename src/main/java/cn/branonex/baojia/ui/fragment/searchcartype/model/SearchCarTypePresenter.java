/*
 * Declares the model operations the car-type search screen uses: saving, reading and clearing a
 * list of past query strings, and loading hot-search data asynchronously through a ResultCallback.
 */
package cn.branonex.baojia.ui.fragment.searchcartype.model;

import cn.branonex.baojia.model.HotSearchResponse;
import cn.branonex.baojia.model.MessageItem;
import cn.branonex.baojia.ui.callback.ResultCallback;

import java.util.List;

public interface SearchCarTypePresenter {

    void saveHistory(String text);

    void clearHistory();

    List<MessageItem> getHistory();

    void loadHotSearch(ResultCallback<HotSearchResponse> callback);
}
