package cn.branonex.baojia.model;

import cn.branonex.transfer.model.ApiResponseBase;

/**
 * The baojia servers' bare answer {"code": 1, "msg": "..."}: the app's envelope under the name the
 * baojia code uses.
 */
public class BaseModel extends ApiResponseBase {
}
