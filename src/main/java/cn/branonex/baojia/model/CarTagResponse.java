/*
 * Response whose data field is a bare list of CarTagModel entries, with no wrapper.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class CarTagResponse extends ApiResult {

    public List<CarTagModel> data;
}
