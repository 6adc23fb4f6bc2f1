/*
 * Loads topic lists from DratetiaApi.getSecondFeature by id and page, with or without a position.
 * Both methods wrap the call in an ApiLiveData and call start() on it before returning it.
 */
package cn.branonex.transfer.viewmodel.repository;

import kotlin.jvm.internal.Intrinsics;

import cn.branonex.transfer.api.DratetiaApi;
import cn.branonex.transfer.extra.livedata.ApiLiveData;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.viewmodel2.BaseViewModel;

import com.dratetia.libraries.clcommunity.model.activity.TopicListResponse;
import com.dratetia.support.hosts.ApiManager;

import retrofit2.Call;

public final class CommunityRepository extends BaseViewModel {

    private final DratetiaApi api = ApiManager.create(DratetiaApi.class);

    public final ApiLiveData<ApiResponse<TopicListResponse>> loadPosts(String id, int page) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        // A null position is passed, so loadPosts matches loadPostsByPos without a position.
        Call<ApiResponse<TopicListResponse>> feature = this.api.getSecondFeature(id, null, page);
        return new ApiLiveData<>(feature, false, 2, null).start();
    }

    public final ApiLiveData<ApiResponse<TopicListResponse>> loadPostsByPos(String id, String pos, int page) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(pos, "pos");
        Call<ApiResponse<TopicListResponse>> feature = this.api.getSecondFeature(id, pos, page);
        return new ApiLiveData<>(feature, false, 2, null).start();
    }
}
