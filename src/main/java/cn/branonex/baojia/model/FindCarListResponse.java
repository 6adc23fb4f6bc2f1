package cn.branonex.baojia.model;

import java.util.List;

/**
 * The find-car groups of the query config.
 */
public class FindCarListResponse extends ApiResult {
    private List<FindCarGroupModel> data;

    public List<FindCarGroupModel> getData() {
        return data;
    }
}
