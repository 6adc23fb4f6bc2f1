package cn.branonex.baojia.model;

import java.util.List;

/** Answer of v2-car-getMakeListByMasterBrandId: a brand's series, grouped by maker. */
public class BrandGroupResponse extends ApiResult {

    private List<BrandGroup> data;

    public List<BrandGroup> getData() {
        return data;
    }

    public static class BrandGroup {
        public String GroupName;
        public List<CarModel> GroupList;
    }
}
