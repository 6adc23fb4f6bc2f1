/*
 * Declares a parameterless Retrofit GET that lists loan platforms as PlatformGroupModel items
 * inside a PagedResult2.
 */
package cn.branonex.baojia.api;

import retrofit2.Call;
import retrofit2.http.GET;

import cn.branonex.baojia.model.PagedResult2;
import cn.branonex.baojia.model.PlatformGroupModel;

import com.dratetia.support.network.ApiHost;

@ApiHost(releaseHost = "https://loans.example/", subdomain = "upload_loan_data", devHost = "https://loans-test.example/")
public interface LoanPlatformApi {
    /**
     * It takes no parameters, so every call requests the same list.
     */
    @GET("LoansPlatform/getList")
    Call<PagedResult2<PlatformGroupModel>> getLoansList();
}
