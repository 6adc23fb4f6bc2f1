/*
 * Receives WeChat OpenSDK results and, after a successful login authorization, turns the returned
 * code into user data on a background thread. onCreate and onNewIntent pass each incoming intent
 * to the SDK, which calls back onResp. onResp chooses a branch by error code and finishes the
 * activity straight away. The success branch fetches the token JSON and merges it into the
 * resultBundle field, then fetches the profile JSON into the same bundle. Outcomes reach the
 * ShareManager callback when one is set, and ShareManager's state is reset afterwards.
 */
package com.dratetia.clshare.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dratetia.clshare.model.ShareErrorCode;
import com.dratetia.clshare.util.ErrorLogger;
import com.dratetia.clshare.util.HttpClient;
import com.dratetia.clshare.util.ShareStats;
import com.dratetia.clshare.share.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WechatCallback extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * appId and appSecret come from ShareManager's WeChat params and are placed into the token URL
     * as given.
     */
    private String appId;
    private String appSecret;

    /**
     * Both base URLs end with ?, so query pairs are appended directly after them.
     */
    private final String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?";
    private final String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?";

    private Handler mainHandler;
    private Context appContext;
    private String userInfo;
    /**
     * Starts null. parseJsonToBundle creates the bundle on first use and later calls add to it, so
     * token keys and profile keys end up in one bundle.
     */
    private Bundle resultBundle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainHandler = new Handler(getMainLooper());
        appContext = getApplicationContext();
        // ShareManager must already hold a config with WeChat params before this activity starts,
        // since this chain of getters reads from it.
        appId = ShareManager.getInstance().getConfig().getWechatParams().getKey();
        appSecret = ShareManager.getInstance().getConfig().getWechatParams().getSecret();
        api = WXAPIFactory.createWXAPI(appContext, appId, true);
        // Passes the launching intent to the SDK, which then calls onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent delivered to this reused
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        System.err.println("00" + req.getType());
        switch (req.getType()) {
            case 3:
                System.err.println("aaaaaaaaaa");
                break;
            case 4:
                System.err.println("bbbbbbbbbbb");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // An errCode of 0 starts the login lookup. -4 is reported as WXAUTHDENIED, -2 goes through
        // notifyCallbackCancel, and -3 and every other code take the generic error branch.
        switch (resp.errCode) {
            case 0:
                try {
                    // The response is cast to SendAuth.Resp, so any other response type with code
                    // 0 throws here and goes to the catch below.
                    String code = ((SendAuth.Resp) resp).code;
                    final String tokenUrl = accessTokenUrl + "appid=" + appId + "&secret=" + appSecret
                            + "&grant_type=authorization_code&code=" + code;
                    // The network calls run off the main thread. finish() below does not wait for
                    // them, so results go out through the notify helpers' main-looper posts rather
                    // than through this activity.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 获取access token
                            String token = HttpClient.fetch(tokenUrl);
                            // A parse failure leaves the bundle as it was, so the access_token
                            // check below fails and the raw response is reported instead.
                            resultBundle = parseJsonToBundle(token, resultBundle);
                            // The raw token response is stored whether or not it holds a token.
                            ShareStats.ResponseStore.save(appContext, 4, token);
                            if (!resultBundle.containsKey("access_token")) {
                                // String.valueOf turns a null response into the text null rather
                                // than passing null on.
                                notifyCallbackFailure(String.valueOf(token));
                                return;
                            }

                            // 获取个人信息
                            String userInfoUrl = buildUserInfoUrl(token);
                            userInfo = HttpClient.fetch(userInfoUrl);
                            // Profile keys are written after the token keys, so a key present in
                            // both keeps the profile value, because putString replaces it.
                            resultBundle = parseJsonToBundle(userInfo, resultBundle);
                            notifyCallbackSuccess(resultBundle);
                        }
                    }).start();
                } catch (Exception e) {
                    notifyCallbackSuccess(null);
                }
                break;
            case -4:
                // 授权
                notifyCallbackError(ShareErrorCode.WXAUTHDENIED);
                break;
            case -2:
                // 取消
                notifyCallbackCancel();
                break;
            case -3:
            default:
                // Unlike the other branches, this one runs on the current thread without posting.
                // The error is logged only when a callback is set, while the reset always happens.
                if (ShareManager.getInstance().getCallback() != null) {
                    ShareManager.getInstance().getCallback().onError(-2, resp.errStr);
                    ErrorLogger.logError(resp.errStr);
                }
                //重置状态
                ShareManager.getInstance().reset();
                break;
        }
        // Runs for every branch, including the success branch whose network thread may still be
        // running.
        finish();
    }


    /**
     * Example: a response {"access_token":"A","openid":"O"} gives userInfoUrl +
     * access_token=A&openid=O. If the text is not a JSON object or lacks either key, the URL ends
     * with an empty access_token and no openid.
     */
    private String buildUserInfoUrl(String access) {
        try {
            JSONTokener jsonParser = new JSONTokener(access);
            JSONObject token = (JSONObject) jsonParser.nextValue();
            return userInfoUrl + "access_token=" + token.getString("access_token") + "&openid="
                    + token.getString("openid");
        } catch (Exception e) {
            e.printStackTrace();
            return userInfoUrl + "access_token=";
        }
    }

    /**
     * Copies each top-level key into the bundle as a string through getString, which renders
     * numbers and nested values as text, so {"expires_in":7200} becomes expires_in "7200". A
     * non-null base is modified and returned. A parse error stops the copy but keeps keys already
     * written.
     */
    private Bundle parseJsonToBundle(String json, Bundle base) {
        Bundle bundle = base == null ? new Bundle() : base;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject result = (JSONObject) jsonParser.nextValue();
            Iterator iterator = result.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String value = result.getString(key);
                bundle.putString(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Each of these notify helpers posts to the main looper, so it can be called from the worker
     * thread. It checks for a callback when it runs, then resets ShareManager.
     */
    private void notifyCallbackFailure(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ShareManager.getInstance().getCallback() != null) {
                    ShareManager.getInstance().getCallback().onError(-2, message);
                }
                // Logged even when no callback is set.
                ErrorLogger.logError(message);
                //重置状态
                ShareManager.getInstance().reset();
            }
        });
    }


    private void notifyCallbackSuccess(final Bundle bundle) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ShareManager.getInstance().getCallback() != null) {
                    ShareManager.getInstance().getCallback().onResult(bundle);
                }
                //重置状态
                ShareManager.getInstance().reset();
            }
        });
    }

    private void notifyCallbackCancel() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ShareManager.getInstance().getCallback() != null) {
                    ShareManager.getInstance().getCallback().onSuccess();
                }
                //重置状态
                ShareManager.getInstance().reset();
            }
        });
    }

    private void notifyCallbackError(final ShareErrorCode error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ShareManager.getInstance().getCallback() != null) {
                    ShareManager.getInstance().getCallback().onError(error.getCode(), error.toString());
                }
                ErrorLogger.logError(error.toString());
                //重置状态
                ShareManager.getInstance().reset();
            }
        });
    }

}
