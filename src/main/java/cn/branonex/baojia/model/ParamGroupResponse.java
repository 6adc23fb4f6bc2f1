package cn.branonex.baojia.model;

import cn.branonex.baojia.model.config.ConfigItem;

import java.util.List;

/** Answer of v2-car-getParameterList: the groups and names of the configuration parameters. */
public class ParamGroupResponse extends ApiResult {

    private List<ConfigItem> data;

    public List<ConfigItem> getData() {
        return data;
    }
}
