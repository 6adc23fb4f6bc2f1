package com.dratetia.libraries.login.util;

import com.dratetia.libraries.login.LoginBaseActivity;
import com.dratetia.libraries.login.analytics.LoginAnalytics;
import com.dratetia.libraries.login.api.UserInfoApi;
import com.dratetia.libraries.login.courier.LoginCourier;
import com.dratetia.libraries.login.model.UserInfoResult;
import com.dratetia.support.network.ApiFactory;

import cn.branonex.user.storage.AccountStore;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The way out of a login screen once the session is saved: loads the account of the new access
 * token, keeps it, tells the app (login success broadcast) and closes the screen. A failure is
 * shown on the screen, which stays open.
 */
public final class LoginNavigator {

    private LoginNavigator() {
    }

    /** mode: 0 signed in with an SMS code, 1 with a password. */
    public static void navigate(int mode, final LoginBaseActivity activity) {
        LoginAnalytics.logEvent(activity, "602_logreg", mode == 1 ? "密码登录成功" : "验证码登录成功");
        ApiFactory.create(UserInfoApi.class).getUserInfo(AccountStore.getAcToken(activity))
                .enqueue(new Callback<UserInfoResult>() {
                    @Override
                    public void onResponse(Call<UserInfoResult> call, Response<UserInfoResult> response) {
                        UserInfoResult info = response.body();
                        if (info == null || info.getCode() != 1 || info.getJsonData() == null) {
                            ToastHelper.show(activity, info == null ? "网络异常，请稍后重试！" : info.getMsg());
                            return;
                        }
                        LoginCourier.cacheUserInfo(info.getJsonData());
                        LoginCourier.notifySuccess();
                        if (!activity.isFinishingOrDestroyed()) {
                            activity.setResult(android.app.Activity.RESULT_OK);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserInfoResult> call, Throwable t) {
                        ToastHelper.show(activity, "网络异常，请稍后重试！");
                    }
                });
    }
}
