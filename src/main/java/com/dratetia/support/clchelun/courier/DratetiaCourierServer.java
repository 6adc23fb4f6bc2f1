/*
 * Registers this module with the courier framework under the name clchelun and answers its
 * lifecycle calls. At application setup it copies the host app's environment into the media,
 * community and info libraries as a shared static value, so all three see the same 0, 1 or 2. At
 * app start it fetches the admin type list in the background and saves it through AdminPrefs. It
 * also forwards schemes to UriHandler and builds fragments on request.
 */
package com.dratetia.support.clchelun.courier;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.dratetia.libraries.clcommunity.CommunityState;
import com.dratetia.libraries.clcommunity.ui.main.FragmentRecommend;
import com.dratetia.libraries.clinfo.AppContext;
import com.dratetia.libraries.clinfo.data.model.ListResponse;
import com.dratetia.support.common.util.Logger;
import com.dratetia.support.clchelun.FragmentMedia;
import com.dratetia.support.clchelun.MediaConfig;
import com.dratetia.support.clchelun.api.MediaService;
import com.dratetia.support.clchelun.model.AdminType;
import com.dratetia.support.clchelun.util.AdminPrefs;
import com.dratetia.support.clchelun.util.UriHandler;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.server.CourierServer;
import com.dratetia.support.network.ApiFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@CourierExported(value = "clchelun")
public class DratetiaCourierServer implements CourierServer {

    @Override
    public void onApplication(String channel) {
        AppCourierClient appCourier = CourierManager.getInstance().getClient(AppCourierClient.class);
        // Without the app client no environment can be read, so all three libraries keep whatever
        // environment value they already had.
        if (appCourier == null) {
            Logger.e("cannot get proxy of DrateTiaHeadLine, init clForum failed!");
            return;
        }
        CourierManager courierManager = CourierManager.getInstance();
        try {
            // Test is checked first, so if both flags are true the value written is 2; only when
            // neither is set does release value 0 get written.
            if (appCourier.isTestEvn()) {
                MediaConfig.environment = 2;
                CommunityState.environment.setValue(2);
            } else if (appCourier.isPrePublishEvn()) {
                MediaConfig.environment = 1;
                CommunityState.environment.setValue(1);
            } else {
                MediaConfig.environment = 0;
                CommunityState.environment.setValue(0);
            }
            CommunityState.appContext = courierManager.getAppConfig().getApplication();
        } catch (Error error) {
            error.printStackTrace();
        }
        // Reads the same flags again so AppContext still gets its value even if the block above
        // threw partway through.
        try {
            if (appCourier.isTestEvn()) {
                AppContext.environment = 2;
            } else if (appCourier.isPrePublishEvn()) {
                AppContext.environment = 1;
            } else {
                AppContext.environment = 0;
            }
            AppContext.application = courierManager.getAppConfig().getApplication();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public void onAppExit() {

    }

    @Override
    public void onAppStart() {
        requestAdminType();
    }

    /**
     * 异步获取管理员类型并保存
     */
    private void requestAdminType() {
        // The call runs asynchronously; the result is stored only when the body is present, code
        // is 1 and data is non-null, so a failed or rejected reply leaves the previously saved
        // list in place.
        ApiFactory.create(MediaService.class).getAdminType().enqueue(new Callback<ListResponse<AdminType>>() {
            @Override
            public void onResponse(Call<ListResponse<AdminType>> call, Response<ListResponse<AdminType>> response) {
                ListResponse<AdminType> body = response.body();
                if (body != null && body.code == 1 && body.data != null) {
                    // Passing null makes AdminPrefs use the MediaConfig context, since the
                    // callback has none of its own.
                    AdminPrefs.saveAdmin(null, body.data);
                }
            }

            @Override
            public void onFailure(Call<ListResponse<AdminType>> call, Throwable t) {
            }
        });
    }

    @Override
    public boolean handleScheme(Context context, Uri uri) {
        return UriHandler.handleUri(context, uri);
    }

    public Fragment getFragmentMedia() {
        return FragmentMedia.newInstance();
    }

    public Fragment getFragmentMedia(boolean b, String s) {
        return FragmentMedia.newInstanceWithArgs(b, s);
    }

    public Fragment getFragmentCommunity() {
        return FragmentRecommend.newInstance();
    }

    public Fragment getForumFragment() {
        return null;
    }
}
