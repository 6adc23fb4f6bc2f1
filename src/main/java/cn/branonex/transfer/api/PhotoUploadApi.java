/*
 * Declares the multipart photo upload call as a Retrofit service interface, with both base URLs
 * set by the ApiConfig annotation.
 */
package cn.branonex.transfer.api;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.PhotoUploadResult;

import com.dratetia.support.network.ApiConfig;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

@ApiConfig(releaseUrl = "http://upload.example/", name = "photo_upload", testUrl = "http://upload.example/")
public interface PhotoUploadApi {

    @Multipart
    @POST("upload3.php")
    Call<ApiResponse<PhotoUploadResult>> upload(@Part("type") int type, @Part("temp\"; filename=\"temp.jpg") RequestBody requestBody);
}
