/*
 * Singleton that fetches posts for an atlas id from the fixed "post/byctime" listing, always 20
 * items per request, and passes the Retrofit result to its own LoadCallback. sortType only decides
 * how offset becomes the item offset sent to the server; order is forwarded unchanged.
 */
package com.dratetia.libraries.clinfo.ui.atlas.mvp.model.repository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.data.common.ListResponse;
import com.dratetia.libraries.clinfo.data.model.PostItem;
import com.dratetia.support.network.ApiFactory;

public class PostListRepository {

    /**
     * Local callback shape used in place of ResultCallback; PostListLoader wraps it and forwards
     * both outcomes.
     */
    public interface LoadCallback<T> {
        void onSuccess(T result);

        void onFailure(Throwable throwable);
    }

    private static class Holder {
        private static final PostListRepository INSTANCE = new PostListRepository();
    }

    public static PostListRepository getInstance() {
        return Holder.INSTANCE;
    }

    public void loadPostList(Context context, int sortType, final LoadCallback<ListResponse<PostItem>> callback, String atlasId, String place, int offset, String order) {
        // With no context or an empty atlasId the method returns without calling either callback
        // method, so the caller gets no signal at all.
        if (context == null || TextUtils.isEmpty(atlasId)) return;
        // Only sort type 6 is paged; the incoming value is a 1-based page of 20 items
        if(sortType == 6){
            // Inside this branch sortType is 6, so the condition is always true and page always
            // takes the incoming offset.
            int page = (sortType != 1 && sortType != 2 && sortType != 3 && sortType != 5) ? offset : 1;
            // For example offset 3 gives page 3 and item offset (3 - 1) * 20 = 40; offset 1 gives
            // 0.
            offset = (page - 1) * 20;
        }else{
            // Every other sort type always requests the first 20 items.
            offset = 0;
        }
        // A new PostService is obtained on each call instead of being kept in a field as the other
        // repositories do.
        PostService postService = ApiFactory.create(PostService.class);
        postService.listPosts("post/byctime", null, atlasId, offset, 20, null, null, order)
                .enqueue(new Callback<ListResponse<PostItem>>() {
                    @Override
                    public void onResponse(Call<ListResponse<PostItem>> call, Response<ListResponse<PostItem>> response) {
                        // body() is null for non-2xx replies, so onSuccess may get null.
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<ListResponse<PostItem>> call, Throwable t) {
                        callback.onFailure(t);
                    }
                });

    }

}
