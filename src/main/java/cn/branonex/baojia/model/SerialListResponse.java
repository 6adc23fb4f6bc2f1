/*
 * Response whose data field is a bare list of CarModel entries.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class SerialListResponse extends ApiResult {
    public List<CarModel> data;
}
