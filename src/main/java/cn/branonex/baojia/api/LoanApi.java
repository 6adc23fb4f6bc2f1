package cn.branonex.baojia.api;

import O00000Oo.O00000Oo.O0000OOo;

import cn.branonex.baojia.model.ApiResponse2;
import cn.branonex.baojia.model.LoanInfo;

import com.dratetia.support.network.ApiConfig;

/**
 * 贷款网络接口
 */

@ApiConfig(baseUrl = "https://finance.example/", testUrl = "https://finance-test.example/"
        , serviceName = "upload_loan_data")
public interface LoanApi {

    /**
     * 获得贷款平台列表
     */
    @O0000OOo(O000000o = "LoansPlatform/getList")
    O00000Oo.O00000Oo_2<ApiResponse2<LoanInfo>> getLoanList();

}
