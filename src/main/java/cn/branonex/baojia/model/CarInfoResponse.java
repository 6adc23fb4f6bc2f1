package cn.branonex.baojia.model;

import cn.branonex.baojia.model.config.CarParamsResponse;

import java.util.List;

/** Answer of v2-car-getStyleByIds: the asked car types with their configuration values. */
public class CarInfoResponse extends ApiResult {

    private List<CarParamsResponse> data;

    public List<CarParamsResponse> getData() {
        return data;
    }
}
