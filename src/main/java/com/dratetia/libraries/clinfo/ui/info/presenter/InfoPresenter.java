package com.dratetia.libraries.clinfo.ui.info.presenter;

import android.content.Context;

import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.response.TopicPage;
import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.ui.info.model.InformationRepository;

import java.util.List;

/**
 * Loads the topics of one info channel for FragmentInformation through InformationRepository:
 * the cached topics first, then a full reload of the channel, newer topics on pull and older ones
 * on paging.
 */
public class InfoPresenter {

    public final String cateId;

    private final InformationRepository repository;

    public InfoPresenter(Context context, String cateId) {
        this.cateId = cateId;
        this.repository = new InformationRepository(context, cateId);
    }

    /**
     * Topics cached for this channel by earlier loads, shown before the network answers.
     */
    public void loadRecommend(ResultCallback<List<HeadTopicModel>> callback) {
        repository.loadCachedTopics(callback);
    }

    /**
     * Reloads the whole channel.
     */
    public void refresh(ResultCallback<ListResponse<TopicPage<HeadTopicModel>>> callback) {
        repository.loadCategoryTopics(callback);
    }

    /**
     * Fetches the topics newer than the cached ones (pull to refresh).
     */
    public void loadLatest(ResultCallback<ListResponse<TopicPage<HeadTopicModel>>> callback) {
        repository.refreshTopics(callback);
    }

    /**
     * Fetches the next page of older topics.
     */
    public void loadMore(ResultCallback<ListResponse<TopicPage<HeadTopicModel>>> callback) {
        repository.loadMoreTopics(callback);
    }
}
