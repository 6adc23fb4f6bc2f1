/*
 * Singleton that requests a thread's replies as a ListResponse of AtlasTopic through one shared
 * PostService and relays the Retrofit outcome to a ResultCallback. The request is enqueued, so
 * loadReplies returns immediately and the result arrives later.
 */
package com.dratetia.libraries.clinfo.ui.atlas.mvp.model.repository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.text.TextUtils;

import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.base.ResultCallback;
import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.support.network.ApiFactory;

public class ThreadRepository {

    /**
     * Built lazily and only once, on the first getInstance call, through class initialization.
     */
    private static class Holder {
        private static final ThreadRepository INSTANCE = new ThreadRepository();
    }

    public static ThreadRepository getInstance() {
        return Holder.INSTANCE;
    }

    private final PostService postService = ApiFactory.create(PostService.class);

    public void loadReplies(String threadId, final ResultCallback<ListResponse<AtlasTopic>> callback) {
        // A null or empty threadId returns without enqueuing and without calling the callback, so
        // the caller gets neither success nor failure.
        if (TextUtils.isEmpty(threadId)) return;
        postService.getReplies(threadId)
                .enqueue(new Callback<ListResponse<AtlasTopic>>() {
                    @Override
                    public void onResponse(Call<ListResponse<AtlasTopic>> call, Response<ListResponse<AtlasTopic>> response) {
                        // onResponse also runs for HTTP error codes, where body() is null, so the
                        // callback can receive null.
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<ListResponse<AtlasTopic>> call, Throwable t) {
                        callback.onFailure(t);
                    }
                });
    }
}
