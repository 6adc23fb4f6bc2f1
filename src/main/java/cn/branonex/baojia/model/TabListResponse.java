package cn.branonex.baojia.model;

import java.util.List;

/** Answer of v2-car-getModelEntranceInfo: the tabs of the series screen. */
public class TabListResponse extends ApiResult {
    public List<CategoryTab> data;
}
