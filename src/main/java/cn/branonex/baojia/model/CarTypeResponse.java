package cn.branonex.baojia.model;

import java.util.List;

/** Answer of v1-brand-hotlist: the hot brands. */
public class CarTypeResponse extends ApiResult {

    private List<CarMasterModel> data;

    public List<CarMasterModel> getData() {
        return data;
    }
}
