package cn.branonex.transfer.base.viewmodel;

import cn.branonex.transfer.api.DratetiaService;
import cn.branonex.transfer.base2.BaseRepository;
import cn.branonex.transfer.extra.network.ApiCall;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.dratetia.TopicFeed;

import com.dratetia.support.api.ApiFactory;

public final class DratetiaCarViewModel extends BaseRepository {

    /**
     * 车轮接口
     */
    private final DratetiaService dratetiaApi = ApiFactory.create(DratetiaService.class);

    /**
     * Same request as getDratetiaItemsByPos with pos set to null.
     */
    public final ApiCall<ApiResponse<TopicFeed>> getDratetiaItems(String id, int page) {
        return new ApiCall<ApiResponse<TopicFeed>>(this.dratetiaApi.getSecondFeature(id, null, page),
                false, 2, null).asLiveData();
    }

    /**
     * pos and page are passed through as given, with no range or null check here.
     */
    public final ApiCall<ApiResponse<TopicFeed>> getDratetiaItemsByPos(String id, String pos, int page) {
        return new ApiCall<ApiResponse<TopicFeed>>(this.dratetiaApi.getSecondFeature(id, pos, page), false, 2, null).asLiveData();
    }
}
