/*
 * Response wrapping a list of RateItem entries and a long timestamp.
 */
package cn.branonex.baojia.model.praise;

import cn.branonex.baojia.model.ApiResult;

import java.util.List;

public class RateListResponse extends ApiResult {
    public List<RateItem> data;
    public long timestamp;
}
