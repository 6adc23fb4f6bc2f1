/*
 * Holds a thread id and loads its atlas detail through the shared AtlasRepository, handing the
 * AdmireResult or error straight to the caller's callback. setThreadId must come before load,
 * since the id is read at call time.
 */
package com.dratetia.libraries.clinfo.ui.atlas.mvp.loader;

import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.result.AdmireResult;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.repository.AtlasRepository;

public class AtlasDetailLoader {

    private final AtlasRepository repository;
    /**
     * Null until setThreadId; load sends whatever value is current, checked neither here nor in
     * the repository.
     */
    private String threadId;

    public AtlasDetailLoader() {
        repository = AtlasRepository.getInstance();
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void load(final ResultCallback<AdmireResult> callback) {
        // The inner callback only forwards both outcomes unchanged.
        repository.loadDetail(threadId, new ResultCallback<AdmireResult>() {
            @Override
            public void onSuccess(AdmireResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }
}
