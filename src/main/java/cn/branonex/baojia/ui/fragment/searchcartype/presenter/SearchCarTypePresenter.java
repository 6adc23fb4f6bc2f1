/*
 * Presenter for the car-type search screen, with a HistoryStore as its model. loadData first shows
 * the saved history, then requests hot tags and pushes them into the view when they arrive.
 * addHistory and clearHistory pass straight to the model.
 */
package cn.branonex.baojia.ui.fragment.searchcartype.presenter;

import cn.branonex.baojia.model.HotSearchResponse;
import cn.branonex.baojia.model.SearchHistoryItem;
import cn.branonex.baojia.ui.base.BaseSearchPresenter;
import cn.branonex.baojia.ui.base.ResultCallback;
import cn.branonex.baojia.ui.fragment.searchcartype.history.HistoryStore;
import cn.branonex.baojia.ui.fragment.searchcartype.history.HistoryStoreImpl;
import cn.branonex.baojia.ui.fragment.searchcartype.view.SearchCarTypeView;

import java.util.List;

public class SearchCarTypePresenter  extends BaseSearchPresenter {

    public SearchCarTypePresenter(SearchCarTypeView view) {
        super(view);
    }


    @Override
    protected HistoryStore createModel() {
        return createHistoryStore();
    }

    @Override
    protected void loadData() {
        // History is read from the cache and shown before the network request starts.
        showHistory(((HistoryStore) getModel()).getHistory());

        ((HistoryStore) getModel()).fetchHotTags(new ResultCallback<HotSearchResponse>() {
            @Override
            public void onSuccess(HotSearchResponse data) {
                // Stops when the view no longer has a content activity or the response is empty.
                if (((SearchCarTypeView) getView()).getContentActivity() == null || data == null) {
                    return;
                }
                // The empty view is hidden only when data is present, but both tag setters are
                // still called when it is null.
                if (data.data != null) {
                    ((SearchCarTypeView) getView()).hideEmptyView();
                }
                ((SearchCarTypeView) getView()).setHotTagView(data.data);
                ((SearchCarTypeView) getView()).setHotTagImgView(data.data);
                if (data.data != null) {
                    ((SearchCarTypeView) getView()).setTitleKey(data.data.place_holder);
                }
            }

            // Errors are ignored, so the screen keeps showing only the history.
            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    private void showHistory(List<SearchHistoryItem> results) {
        // Null or empty history leaves the history view untouched.
        if (results == null || results.size() == 0) return;
        ((SearchCarTypeView) getView()).setHistoryView(results);
    }


    /**
     * createModel takes its store from here, so a subclass can supply a different HistoryStore.
     */
    protected HistoryStore createHistoryStore() {
        return new HistoryStoreImpl(this) {};
    };
    public void addHistory(String kw) {
        ((HistoryStore) getModel()).addHistory(kw);
    }

    public void clearHistory() {
        ((HistoryStore) getModel()).clearHistory();
    }
}
