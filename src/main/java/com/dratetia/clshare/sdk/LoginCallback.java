/*
 * Handles the answer to a QQ login started by WeiboShareSdk.login. onComplete rejects a null or
 * empty JSON answer with NOVALIDTOKEN. Otherwise it merges the answer's keys into the sdk's
 * savedBundle and stores the raw text through ShareStats. It then hands the token, expiry and
 * openid to the Tencent object and asks for the user's profile with userInfoListener, whose
 * UserInfoCallback completes the flow.
 */
package com.dratetia.clshare.sdk;

import android.text.TextUtils;

import com.dratetia.clshare.model.ShareErrorCode;
import com.dratetia.clshare.util.ErrorLogger;
import com.dratetia.clshare.util.ShareStats;
import com.dratetia.clshare.share.ShareManager;
import com.tencent.connect.UserInfo;

import org.json.JSONObject;

class LoginCallback extends WeiboShareSdk.QqUiListener {
    final WeiboShareSdk sdk;

    LoginCallback(WeiboShareSdk sdk) {
        // The parent is an inner class of WeiboShareSdk, so it must be built on that sdk instance,
        // the same object kept in the field.
        sdk.super();
        this.sdk = sdk;
    }

    @Override
    public void onComplete(final Object response) {
        if (null == response) {
            sdk.notifyError(ShareErrorCode.NOVALIDTOKEN);
            return;
        }
        JSONObject jsonResponse = (JSONObject) response;

        if (null != jsonResponse && jsonResponse.length() == 0) {
            sdk.notifyError(ShareErrorCode.NOVALIDTOKEN);
            return;
        }

        sdk.savedBundle = sdk.parseResponse(response, sdk.savedBundle);
        ShareStats.ResponseStore.save(ShareManager.getInstance().getConfig().getContext(), sdk.shareType, response + "");

        // 处理获取到的用户的openid、token等信息

        handleToken(jsonResponse);

    }

    protected void handleToken(JSONObject jsonResponse) {
        // Once activity is null, no token is applied and no profile is requested.
        if (sdk.activity == null) {
            return;
        }

        if (null != sdk.tencent) {
            try {
                String token = jsonResponse.getString("access_token");
                String expires = jsonResponse.getString("expires_in");
                String openId = jsonResponse.getString("openid");
                // The token is applied only when all three values are non-empty; getString throws
                // on a missing key, which lands in the catch below.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    sdk.tencent.setAccessToken(token, expires);
                    sdk.tencent.setOpenId(openId);
                }

                UserInfo info = new UserInfo(ShareManager.getInstance().getConfig().getContext(), sdk.tencent.getQQToken());
                info.getUserInfo(sdk.userInfoListener);
            } catch (Exception e) {
                // On failure the caller gets one error and the sdk drops its activity and
                // callback, so later notifications of this flow find no callback.
                if (sdk.callback != null) {
                    sdk.callback.onError(-1, "");
                    ErrorLogger.logError("");
                    sdk.activity = null;
                    sdk.callback = null;
                }
            }
        }
    }
}
