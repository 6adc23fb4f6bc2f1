package cn.branonex.baojia.api;

import O00000Oo.O00000Oo.O0000OOo;
import O00000Oo.O00000Oo.O000OOOo;

import cn.branonex.baojia.model.ApiResponse;

import com.dratetia.support.network.ApiConfig;

import java.util.Map;

/**
 * 用户中心网络接口
 */

@ApiConfig(baseUrl = "http://chezhu.example/", preUrl = "http://chezhupre.example/"
        , testUrl = "http://chezhu-test.example/", serviceName = "car_owners_service")
public interface UserCenterApi {

    /** 获得用户信息 */
    @O0000OOo(O000000o = "UserCenter/getUserInfo")
    O00000Oo.O00000Oo_2<ApiResponse<Map<String, String>>> getUserInfo(
            @O000OOOo(O000000o = "business_id") String businessId,
            @O000OOOo(O000000o = "fields") String fields);
}
