/*
 * Keeps a thread id and loads that thread's replies as a ListResponse of AtlasTopic through the
 * shared ThreadRepository, passing the outcome unchanged to the caller. Call setThreadId first;
 * the id is read each time load runs.
 */
package com.dratetia.libraries.clinfo.ui.atlas.mvp.loader;

import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.repository.ThreadRepository;

public class AtlasItemLoader {

    private final ThreadRepository repository;
    /**
     * If it is still null or empty when load runs, ThreadRepository returns early and the callback
     * is never invoked.
     */
    private String threadId;

    public AtlasItemLoader() {
        repository = ThreadRepository.getInstance();
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void load(final ResultCallback<ListResponse<AtlasTopic>> callback) {
        // The wrapper adds no behavior; success and failure pass straight through.
        repository.loadReplies(threadId, new ResultCallback<ListResponse<AtlasTopic>>() {
            @Override
            public void onSuccess(ListResponse<AtlasTopic> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }
}
