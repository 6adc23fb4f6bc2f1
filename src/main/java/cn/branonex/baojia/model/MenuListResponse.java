/*
 * Response whose data field is a bare list of MenuItem2 entries.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class MenuListResponse extends ApiResult {
    public List<MenuItem2> data;
}
