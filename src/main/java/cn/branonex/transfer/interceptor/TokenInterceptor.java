/*
 * Rewrites every outgoing request. It sets User-Agent and adds the account token and city code as
 * query parameters, and also as fields for POST form bodies. After the response, a session-status
 * header of "1" clears the login and schedules a login-expired tip. Logout requests are the
 * exception.
 */
package cn.branonex.transfer.interceptor;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.model.dratetia.LoginHelper;
import cn.branonex.user.storage.AccountStore;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.app.util.ChannelHelper;
import com.dratetia.support.network.executor.TaskExecutor;
import com.dratetia.support.utils.CityHelper;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    /**
     * Held per interceptor instance and used only to run the expired-login tip.
     */
    private TaskExecutor executor = new TaskExecutor();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Context appContext = CustomApplication.getAppContext();
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        //修改 http-head 中的 User-Agent
        builder.header("User-Agent", ChannelHelper.getUserAgent(appContext));
        String token = AccountStore.getAcToken(appContext);
        String currentCityCode = CityHelper.getCityCode(appContext);

        // 给所有请求统一添加 ac_token 和 cityCode 参数
        HttpUrl url = originalRequest.url();
        HttpUrl.Builder httpUrlBuilder = url.newBuilder();
        // Empty or null values are skipped, so anonymous users get no ac_token parameter.
        if (!TextUtils.isEmpty(token)) {
            httpUrlBuilder.addEncodedQueryParameter("ac_token", token);
        }
        if (!TextUtils.isEmpty(currentCityCode)) {
            httpUrlBuilder.addEncodedQueryParameter("_cityCode", currentCityCode);
        }

        // Only POST bodies of type FormBody are rebuilt. Multipart or JSON bodies keep their
        // original content and get the parameters only through the URL.
        if ("POST".equals(originalRequest.method())) {
            RequestBody body = originalRequest.body();
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                FormBody.Builder fBuilder = new FormBody.Builder();
                // Copies every existing field. name(i) and value(i) return decoded text, and add
                // re-encodes it, so values are not double-encoded.
                for (int i = 0; i < formBody.size(); i++) {
                    fBuilder.add(formBody.name(i), formBody.value(i));
                }

                if (!TextUtils.isEmpty(token)) {
                    fBuilder.add("ac_token", token);
                }
                if (!TextUtils.isEmpty(currentCityCode)) {
                    fBuilder.add("_cityCode", currentCityCode);
                }
                // Replaces the original body. A form POST therefore carries ac_token and _cityCode
                // both in the query and in the form.
                builder.post(fBuilder.build());
            }
        }

        HttpUrl newUrl = httpUrlBuilder.build();
        // The URL is set after the body so the builder ends with both changes.
        builder.url(newUrl);

        Request newRequest = builder.build();

        Response response = chain.proceed(newRequest);

        // A header value of exactly "1" means the server rejected the session. Any other value or
        // a missing header leaves the login alone.
        if (TextUtils.equals(response.header("dratetia-cookie-status"), "1")) {
            // Logout calls are skipped, so the logout request itself does not clear state twice or
            // show the expired tip.
            if (!newUrl.encodedPath().contains("api_v2/logout")
                ) {
                // 退出登录
                LoginHelper.clear(appContext);
                executor.execute(() -> showLoginExpiredTip());
            }
        }

        return response;
    }

    /**
     * Shown through the application instance, since it can fire on any request.
     */
    private static void showLoginExpiredTip() {
        TipsUtils.show(CustomApplication.getInstance(), "用户信息已过期，请重新登录");
    }
}
