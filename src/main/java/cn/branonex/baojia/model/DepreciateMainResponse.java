package cn.branonex.baojia.model;

/** Answer of v2-price-declinemain: the price cuts the new-car home announces. */
public class DepreciateMainResponse extends ApiResult {
    public DepreciateInfo.DepreciateSummary data;
}
