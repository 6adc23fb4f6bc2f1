package cn.branonex.baojia.api;

import retrofit2.Call;
import retrofit2.http.GET;

import cn.branonex.transfer.model.ApiResponse;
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
    @GET("LoansPlatform/getList")
    Call<ApiResponse<LoanInfo>> getLoanList();

}
