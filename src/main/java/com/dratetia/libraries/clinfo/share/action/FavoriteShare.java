/*
 * Toggles the favourite state of a post. When the model is already favorited, the request is
 * cancelFavorite; otherwise it is addFavorite. Both requests carry the model's tid and kind and
 * are queued asynchronously through one Retrofit service. The outcome goes to the inherited
 * listener, tagged TYPE_FAVORITE. A successful HTTP response whose body has code 1 goes to
 * listener.onSuccess. Any other received response, and any transport failure, goes to
 * listener.onFailure.
 */
package com.dratetia.libraries.clinfo.share.action;

import com.dratetia.libraries.clinfo.api.PostService;
import com.dratetia.libraries.clinfo.data.common.PostResult;
import com.dratetia.libraries.clinfo.share.core.ShareAction;
import com.dratetia.libraries.clinfo.share.core.ShareType;
import com.dratetia.libraries.clinfo.share.base.model.ShareContent;
import com.dratetia.support.network.ApiFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收藏 / 取消收藏
 */

public final class FavoriteShare extends ShareAction {

    /**
     * ApiFactory builds this service when the action is constructed, and every execute call reuses
     * it.
     */
    private final PostService api = ApiFactory.create(PostService.class);

    @Override
    public void execute(ShareContent model) {

        // model is dereferenced without a null check, so callers must pass a non-null
        // ShareContent.
        if (model.favorited) {
            api.cancelFavorite(model.tid, model.kind).enqueue(new Callback<PostResult>() {
                @Override
                public void onFailure(Call<PostResult> call, Throwable e) {
                    // The listener is read when the callback fires, not when the request is
                    // queued, so a listener set after execute still gets the result.
                    ShareAction.ShareListener shareListener = FavoriteShare.this.listener;
                    if (shareListener != null) {
                        shareListener.onFailure(ShareType.TYPE_FAVORITE);
                    }
                }

                @Override
                public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                    // A null response produces no notification at all.
                    if (response != null) {
                        ShareAction.ShareListener shareListener;
                        if (response.isSuccessful()) {
                            PostResult result = response.body();
                            // Only code 1 in a non-null body counts as accepted; code 0 or an
                            // empty body, for example, falls through to the onFailure call below.
                            if (result != null && result.code == 1) {
                                ShareAction.ShareListener resultListener = FavoriteShare.this.listener;
                                if (resultListener != null) {
                                    resultListener.onSuccess(ShareType.TYPE_FAVORITE);
                                }
                                return;
                            }
                            if (result != null) {
                                String msg = result.msg;
                            }
                            shareListener = FavoriteShare.this.listener;
                            if (shareListener == null) {
                                return;
                            }
                        } else {
                            shareListener = FavoriteShare.this.listener;
                            if (shareListener == null) {
                                return;
                            }
                        }
                        shareListener.onFailure(ShareType.TYPE_FAVORITE);
                    }
                }
            });
            // Returning here keeps the add request from also being sent.
            return;
        }
        // Mirrors the cancel branch above exactly and differs only in the endpoint it calls.
        this.api.addFavorite(model.tid, model.kind).enqueue(new Callback<PostResult>() {
            @Override
            public void onFailure(Call<PostResult> call, Throwable e) {
                ShareAction.ShareListener shareListener = FavoriteShare.this.listener;
                if (shareListener != null) {
                    shareListener.onFailure(ShareType.TYPE_FAVORITE);
                }
            }

            @Override
            public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                if (response != null) {
                    ShareAction.ShareListener shareListener;
                    if (response.isSuccessful()) {
                        PostResult result = response.body();
                        if (result != null && result.code == 1) {
                            ShareAction.ShareListener resultListener = FavoriteShare.this.listener;
                            if (resultListener != null) {
                                resultListener.onSuccess(ShareType.TYPE_FAVORITE);
                            }
                            return;
                        }
                        if (result != null) {
                            String msg = result.msg;
                        }
                        shareListener = FavoriteShare.this.listener;
                        if (shareListener == null) {
                            return;
                        }
                    } else {
                        shareListener = FavoriteShare.this.listener;
                        if (shareListener == null) {
                            return;
                        }
                    }
                    // Reached for a non-2xx response, or for a body that is null or whose code is
                    // not 1.
                    shareListener.onFailure(ShareType.TYPE_FAVORITE);
                }
            }
        });
    }
}
