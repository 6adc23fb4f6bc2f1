/*
 * Drives the car-type search screen. createModel supplies the model from createSearchModel. onInit
 * pushes the stored history to the view, then starts the hot-search request whose result fills the
 * hot tags, the hot car images and the search hint. addHistory and clearSearchHistory forward user
 * actions to the model, and getValue is cast to the SearchCarTypeView given to the constructor.
 */
package cn.branonex.baojia.ui.fragment.searchcartype.presenter;

import cn.branonex.baojia.model.HotSearchResponse;
import cn.branonex.baojia.model.MessageItem;
import cn.branonex.baojia.ui.callback.LoadTask;
import cn.branonex.baojia.ui.callback.ResultCallback;
import cn.branonex.baojia.ui.fragment.searchcartype.model.SearchCarTypePresenter;
import cn.branonex.baojia.ui.fragment.searchcartype.model.SearchCarTypePresenterImpl;
import cn.branonex.baojia.ui.fragment.searchcartype.view.SearchCarTypeView;

import java.util.List;

/**
 * Connects SearchCarTypeView with the model, which is built through createSearchModel.
 */
public class SearchCarTypeMainPresenter extends LoadTask {

    @Override
    protected Object createModel() {
        // Routed through createSearchModel so that a subclass can override it to supply another
        // SearchCarTypePresenter.
        return createSearchModel();
    }

    public SearchCarTypeMainPresenter(SearchCarTypeView value) {
        super(value);
    }

    @Override
    protected void onInit() {
        // History is shown from prefs before the network call starts, so it appears even when hot
        // search fails.
        showHistory(((SearchCarTypePresenter) getModel()).getHistory());
        ((SearchCarTypePresenter) getModel()).loadHotSearch(new ResultCallback<HotSearchResponse>() {
            @Override
            public void onSuccess(HotSearchResponse response) {
                // The reply arrives asynchronously; a null activity means the fragment is no
                // longer attached, so no view is touched.
                if (((SearchCarTypeView) getValue()).getContentActivity() == null || response == null) {
                    return;
                }
                // The title is only revealed when there is data; the two setters below return on
                // null data by themselves.
                if (response.data != null) {
                    ((SearchCarTypeView) getValue()).showHotSearchTitle();
                }
                ((SearchCarTypeView) getValue()).setHotTagView(response.data);
                ((SearchCarTypeView) getValue()).setHotTagImgView(response.data);
                if (response.data != null) {
                    ((SearchCarTypeView) getValue()).setTitleKey(response.data.place_holder);
                }
            }

            // Failures are ignored, and the hot-search area keeps its initial state.
            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    private void showHistory(List<MessageItem> list) {
        // Null or empty history makes no view call at all.
        if (list == null || list.size() == 0) {
            return;
        }
        ((SearchCarTypeView) getValue()).setHistoryView(list);
    }

    protected SearchCarTypePresenter createSearchModel() {
        return new SearchCarTypePresenterImpl(this) {};
    }

    public void addHistory(String text) {
        ((SearchCarTypePresenter) getModel()).saveHistory(text);
    }

    public void clearSearchHistory() {
        ((SearchCarTypePresenter) getModel()).clearHistory();
    }

}
