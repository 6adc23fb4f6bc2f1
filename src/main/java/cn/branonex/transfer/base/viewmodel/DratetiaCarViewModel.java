/*
 * Builds RetrofitLiveData for DratetiaService's getSecondFeature request, either with a pos
 * argument or without one. Both methods pass the same extra constructor arguments, false, 2 and
 * null. Each calls enqueueCall on the new object and returns the result of that call.
 */
package cn.branonex.transfer.base.viewmodel;

import cn.branonex.transfer.api.DratetiaService;
import cn.branonex.transfer.base2.BaseRepository;
import cn.branonex.transfer.extra.livedata.RetrofitLiveData;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.dratetia.TopicFeed;

import com.dratetia.support.network.ApiFactory;

public final class DratetiaCarViewModel extends BaseRepository {

    /**
     * 车轮接口
     */
    private final DratetiaService dratetiaApi = ApiFactory.create(DratetiaService.class);

    /**
     * Same request as getDratetiaItemsByPos with pos set to null.
     */
    public final RetrofitLiveData<ApiResponse<TopicFeed>> getDratetiaItems(String id, int page) {
        return new RetrofitLiveData<ApiResponse<TopicFeed>>(this.dratetiaApi.getSecondFeature(id, null, page),
                false, 2, null).enqueueCall();
    }

    public final RetrofitLiveData<ApiResponse<TopicFeed>> getDratetiaItemsByPos(String id, String pos, int page) {
        // The id and page go through unchanged; pos may be null, which is how getDratetiaItems
        // calls the same endpoint.
        return new RetrofitLiveData<ApiResponse<TopicFeed>>(this.dratetiaApi.getSecondFeature(id, pos, page), false, 2, null).enqueueCall();
    }
}
