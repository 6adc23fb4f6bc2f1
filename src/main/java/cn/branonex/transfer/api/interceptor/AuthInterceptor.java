/*
 * Rewrites each outgoing OkHttp request. It sets the device User-Agent and, when they are stored,
 * adds the access token and city code as URL query parameters. For form-encoded POSTs it also adds
 * them as form fields. After the call it reads the response's cookie-status header. When that
 * header signals expiry, it clears the stored user info and posts a toast to the main thread.
 */
package cn.branonex.transfer.api.interceptor;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;

import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.support.location.LocationPrefs;
import com.dratetia.support.cache.MainThreadExecutor;
import com.dratetia.support.common.util.DeviceUtils;
import cn.branonex.user.prefs.UserPrefs;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * cookie-status拦截器
 */
public class AuthInterceptor implements Interceptor {
    /**
     * The toast is handed to this executor because intercept may run off the main thread.
     */
    private MainThreadExecutor executor = new MainThreadExecutor();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Context context = CustomApplication.getAppContext();
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();
        requestBuilder.header("User-Agent", DeviceUtils.getUserAgent(context));


        String mToken = UserPrefs.getAcToken(context);
        String cityCode = LocationPrefs.getCityCode(context);
        // Starting from the original URL keeps its existing query parameters. The new ones are
        // appended in encoded form, so the stored values are not escaped again.
        HttpUrl.Builder builder = original.url()
                                          .newBuilder();

        if (!TextUtils.isEmpty(mToken)) {
            builder.addEncodedQueryParameter("ac_token", mToken);
        }

        if (!TextUtils.isEmpty(cityCode)) {
            builder.addEncodedQueryParameter("_cityCode", cityCode);
        }

        if ("POST".equals(original.method())) {
            RequestBody originalBody = original.body();
            // Only a FormBody is rebuilt. Multipart and other POST bodies pass through unchanged
            // and carry the values only in the URL.
            if (originalBody instanceof FormBody) {
                FormBody oldBody = (FormBody) originalBody;
                FormBody.Builder formBuilder = new FormBody.Builder();
                // Copying names and values in their encoded form keeps their escaping from being
                // applied twice. The fields added below are encoded by add.
                for (int i = 0; i < oldBody.size(); i++) {
                    formBuilder.addEncoded(oldBody.encodedName(i), oldBody.encodedValue(i));
                }
                if (!TextUtils.isEmpty(mToken)) {
                    formBuilder.add("ac_token", mToken);
                }
                if (!TextUtils.isEmpty(cityCode)) {
                    formBuilder.add("_cityCode", cityCode);
                }
                requestBuilder.post(formBuilder.build());
            }
        }

        HttpUrl url = builder.build();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        Response response = chain.proceed(request);

        String header = response.header("dratetia-cookie-status");
        // Only the exact value "1" triggers this. A missing header is null and is ignored.
        if (TextUtils.equals(header, "1")) {
            String s = url.encodedPath();
            // A response to the logout path neither clears the user info nor shows the toast.
            if (!s.contains("api_v2/logout")) {
                UserInfoPrefs.clear(context);
                executor.execute(() -> ToastUtils.show(CustomApplication.getInstance(),
                        "用户信息已过期，请重新登录"));
            }
        }

        return response;
    }
}
