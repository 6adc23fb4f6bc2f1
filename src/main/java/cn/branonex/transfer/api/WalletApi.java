/*
 * Fetches the user's wallet as ApiResponse<UserWallet>.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.GET;

import cn.branonex.transfer.model.ApiResponse;

import com.dratetia.support.network.ApiHost;

@ApiHost(
        prodUrl = "https://pay.example/",
        testUrl = "http://pay-test.example/"
)
public interface WalletApi {
    /**
     * The c and v query values are fixed in the path. Only production and test base URLs are
     * declared.
     */
    @GET("api.php?c=order&v=getUserWallet")
    Call<ApiResponse<UserWallet>> getUserWallet();

}
