/*
 * Process-wide singleton that sends the atlas detail and thread requests through one PostService
 * and passes each asynchronous Retrofit result to a ResultCallback. Both methods enqueue the call
 * and return at once, so callers get the outcome only later through onSuccess or onFailure.
 */
package com.dratetia.libraries.clinfo.ui.atlas.mvp.model.repository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.common.PostResult;
import com.dratetia.libraries.clinfo.data.result.AdmireResult;
import com.dratetia.support.network.ApiFactory;

public class AtlasRepository {


    /**
     * Holder is initialized only when getInstance first reads it, so the repository and its
     * PostService are built lazily and exactly once; JVM class initialization guarantees a single
     * instance across threads.
     */
    private static class Holder {
        private static final AtlasRepository INSTANCE = new AtlasRepository();
    }

    public static AtlasRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Every caller of the singleton shares this one instance, including both loaders that use this
     * repository.
     */
    private final PostService postService = ApiFactory.create(PostService.class);

    /**
     * threadId is passed through without a null or empty check, unlike
     * ThreadRepository.loadReplies.
     */
    public void loadDetail(String threadId, final ResultCallback<AdmireResult> callback) {
        postService.admire(threadId)
                .enqueue(new Callback<AdmireResult>() {
                    @Override
                    public void onResponse(Call<AdmireResult> call, Response<AdmireResult> response) {
                        // Retrofit calls onResponse for any HTTP reply, including error status
                        // codes, and body() is null then, so onSuccess may receive null.
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<AdmireResult> call, Throwable t) {
                        // Network errors and body conversion failures arrive here instead.
                        callback.onFailure(t);
                    }
                });
    }

    public void loadThread(String threadId, final ResultCallback<PostResult> callback) {
        postService.cancelAdmire(threadId)
                .enqueue(new Callback<PostResult>() {
                    @Override
                    public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<PostResult> call, Throwable t) {
                        callback.onFailure(t);
                    }
                });
    }
}
