/*
 * Keeps a thread id and loads the thread's PostResult through the shared AtlasRepository,
 * forwarding success or failure unchanged. setThreadId should be called before load because the id
 * is read at call time.
 */
package com.dratetia.libraries.clinfo.ui.atlas.mvp.loader;

import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.common.PostResult;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.repository.AtlasRepository;

public class ReplyLoader {

    private final AtlasRepository repository;
    /**
     * Not checked before sending; a null id goes straight to AtlasRepository.loadThread, which
     * does no check either.
     */
    private String threadId;

    public ReplyLoader() {
        repository = AtlasRepository.getInstance();
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void load(final ResultCallback<PostResult> callback) {
        repository.loadThread(threadId, new ResultCallback<PostResult>() {
            @Override
            public void onSuccess(PostResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }
}
