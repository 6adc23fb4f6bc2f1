/*
 * Stores request parameters and loads a post list through the PostListRepository singleton,
 * relaying the result to a LoadCallback. setParams must run before load; until then context is
 * null and load does nothing.
 */
package com.dratetia.libraries.clinfo.ui.atlas.mvp.loader;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.libraries.clinfo.data.model.PostItem;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.repository.PostListRepository;

public class PostListLoader {

    private final PostListRepository repository;
    private Context context;
    private String threadId;
    private int page;
    private int pageSize;
    private String sort;

    public PostListLoader() {
        repository = PostListRepository.getInstance();
    }

    /**
     * Overwrites all five fields together, so each load uses the values from the latest call.
     */
    public void setParams(String threadId, Context context, int page, int pageSize, String sort) {
        this.threadId = threadId;
        this.context = context;
        this.page = page;
        this.pageSize = pageSize;
        this.sort = sort;
    }

    public void load(final PostListRepository.LoadCallback<ListResponse<PostItem>> callback) {
        // Same guard as the repository, so a missing context or empty threadId ends the call with
        // no callback.
        if (context == null || TextUtils.isEmpty(threadId)) return;
        // Arguments match positionally: page is sent as the repository's sortType, null as place,
        // and pageSize as offset; only when page is 6 is pageSize turned into an item offset, e.g.
        // pageSize 2 gives 20.
        repository.loadPostList(context, page, new PostListRepository.LoadCallback<ListResponse<PostItem>>() {
            @Override
            public void onSuccess(ListResponse<PostItem> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(throwable);
            }
        }, threadId, null, pageSize, sort);
    }
}
