package com.telnenor.tunion.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * 淘宝登录service
 */
public interface ITUnionLoginService extends BaseService {

    /** 是否已登录 */
    boolean isLogin();

    /** 唤起登录页 */
    void showLogin(Activity activity, TUnionLoginCallback callback);

    /** 退出登录 */
    void logout(Activity activity, TUnionLogoutCallback callback);

    /** 登录页的返回结果 */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
