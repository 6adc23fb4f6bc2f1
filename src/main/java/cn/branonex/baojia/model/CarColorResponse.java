package cn.branonex.baojia.model;

import java.util.List;
import java.util.Map;

/** Answer of v2-car-getModelImageYearColor: a series' body colours grouped by model year. */
public class CarColorResponse extends ApiResult {

    private Map<String, List<CarParamItem>> data;

    public Map<String, List<CarParamItem>> getData() {
        return data;
    }
}
