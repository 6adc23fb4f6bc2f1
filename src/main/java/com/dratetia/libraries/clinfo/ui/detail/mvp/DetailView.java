/*
 * Declares the calls a detail presenter makes on the article screen, from the article body and
 * video through the thread summary to the reply rows and the tips. ReplyPresenter is the shown
 * caller: it reaches the screen only through these methods and stops calling them once release()
 * has dropped its view.
 */
package com.dratetia.libraries.clinfo.ui.detail.mvp;

import com.dratetia.libraries.clinfo.content.ImageDataSource;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.data.model.PostListState;
import com.dratetia.libraries.clinfo.data.model.ThreadInfo;
import com.dratetia.libraries.clinfo.data.model.Topic;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

import java.util.List;

/**
 * The info article screen as its presenter P drives it: article body, thread summary, related
 * extras and the pages of replies.
 */
public interface DetailView<P> {

    /**
     * The screen builds and returns its own presenter of type P.
     */
    P createPresenter();

    /** The article body is ready: html of the body and the source of its pictures. */
    void renderHeader(ImageDataSource imageList, String title);

    void onHeaderLoadFailed();

    void setVideoContent(List<String> videoUrls, List<String> videoCovers, String videoTitle);

    void renderTopicDetail(ThreadInfo topicItem, Topic model, int currentPage);

    void setExtraItems(MultiTypeItems items);

    void setOptionItems(MultiTypeItems optionItems, PostListState postState);

    void addItems(MultiTypeItems items);

    /**
     * ReplyPresenter passes index 0 here, for a reply sent while the list is sorted by floor and
     * no further page remains.
     */
    void insertReplyAt(int index, ReplyToMeModel item);

    void prependReply(ReplyToMeModel data);

    void removeReply(ReplyToMeModel data);

    void updateReplyModel(InformationSummary reply);

    /**
     * The ThreadInfo passed holds the thread summary and only the signed-in user as admirer, not
     * the full admirer list.
     */
    void updatePage(boolean isAdmired, int response, ThreadInfo responseData);

    /**
     * ReplyPresenter passes only the codes 0 to 3 here, as it starts, finishes or fails a page
     * load.
     */
    void refreshItem(int position);

    void refreshItemCount();

    void addLoadingFooter();

    void notifyDataChanged();

    /**
     * Called after each non-empty page of replies has been added.
     */
    void scrollToTargetPid();

    void setCurrentPage(int page);

    void showPageBar();

    void updateSortMenu(int mode);

    void onOnlyLzToggle();

    void showShareDialog(Topic topic);

    void showNotice(String noticeTitle, int accountId);

    void setLoadingState(boolean toShow, String msg);

    void showTip(String msg);

    void showErrorTip(String errorMsg);

    void showTipWithType(String msg, int type);
}
