/*
 * Declares a Retrofit call that posts one image, with an integer type, as a multipart upload.
 */
package cn.branonex.transfer.api;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.UploadResult;

import com.dratetia.support.network.ApiHost;

import okhttp3.RequestBody;

@ApiHost(
        releaseHost = "http://media.example/",
        subdomain = "photo_upload",
        devHost = "http://media.example/")
public interface UploadApi {
    /**
     * The image part's name closes its own quotes, so its Content-Disposition reads name="temp";
     * filename="temp.jpg" and the server sees a file.
     */
    @POST("upload3.php")
    @Multipart
    Call<ApiResponse<UploadResult>> upload(@Part("type") int type, @Part("temp\"; filename=\"temp.jpg") RequestBody image);
}
