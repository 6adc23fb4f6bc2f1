/*
 * Lists the UI calls SearchCarTypeMainPresenter makes on the search screen: exposing the host
 * activity for an attachment check, and filling the history, hot tags, hot car images, hint and
 * hot-search title.
 */
package cn.branonex.baojia.ui.fragment.searchcartype.view;

import android.app.Activity;

import cn.branonex.baojia.model.HotSearchResponse;
import cn.branonex.baojia.model.MessageItem;

import java.util.List;

public interface SearchCarTypeView {

    Activity getContentActivity();

    void setHistoryView(List<MessageItem> item);

    void setHotTagView(HotSearchResponse.HotSearchData data);

    void setHotTagImgView(HotSearchResponse.HotSearchData data);

    void setTitleKey(String title);

    void showHotSearchTitle();
}
