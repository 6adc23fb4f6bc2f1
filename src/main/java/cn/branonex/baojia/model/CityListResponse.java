/*
 * API result whose data payload is a list of city items.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class CityListResponse extends ApiResult {

    public List<CityItem> data;
}
