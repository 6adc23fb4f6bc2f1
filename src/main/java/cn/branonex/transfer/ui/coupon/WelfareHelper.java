/*
 * Gates entry to welfare screens behind two things: an app login and a welfare-specific user id
 * fetched from the server. launchActivity first asks LoginManager to log the user in; once logged
 * in, either at once or through the login listener, it checks for a cached welfare id. If the id
 * is missing, it fetches it with the access token, stores it, and then starts the target. Failures
 * are shown as centered toasts. A single lazily created instance is shared across the process.
 */
package cn.branonex.transfer.ui.coupon;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import cn.branonex.transfer.api.ApiConfig;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.courier.login.LoginRouter;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;
import cn.branonex.transfer.ui.tools.order_list.OrderListActivity;
import cn.branonex.transfer.utils.LoginManager;
import cn.branonex.user.storage.AccountStore;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

/**
 * 福利相关帮助类<br/>
 */

public class WelfareHelper {
	/**
	 * Created on first getInstance call and kept for the life of the process.
	 */
	private static WelfareHelper instance;

    private Context getContext(){
        return CustomApplication.getAppContext();
    }

	/**
	 * The file name includes the current uid, so each account gets its own file. The uid is read
	 * on every call, so a switched account reads a different file.
	 */
	public SharedPreferences getPreferences(){
        String uid = UserInfoPrefs.getUID(getContext());
		return getContext().getSharedPreferences("module_welfare_" + uid, Context.MODE_PRIVATE);
	}

    /**
     * Treats the call as a success only when the body's "code" is 1. For example,
     * {"code":0,"msg":"x"} reports "x", and a null body reports an empty message. On success, the
     * id is saved in two places before onSuccess runs.
     */
    private void requestWelfareUserId(final WelfareCallback callback, final String accountToken){
        ApiConfig.enqueueRequest(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JsonObject res = response.body();
                    if(res == null || res.get("code") == null || res.get("code").getAsInt() != 1){
                        String msg = "";
                        if(res != null && res.get("msg") != null){
                            msg = res.get("msg").getAsString();
                        }
                        callback.onError(msg);
                        return;
                    }
                    long welfareUid = res.get("data").getAsJsonObject().get("userId").getAsLong();
                    getPreferences().edit().putLong("welfare_user_id", welfareUid).apply();
                    // launchActivity checks UserInfoPrefs.getWelfareUID before requesting, so this
                    // copy is what lets later launches skip the request.
                    UserInfoPrefs.saveUserString(getContext(), UserInfoPrefs.PREFS_WELFARE_UID, String.valueOf(welfareUid));
                    callback.onSuccess();
                } catch (JsonIOException e) {
                    e.printStackTrace();
                    callback.onError("服务器打瞌睡了");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("服务器打瞌睡了");
            }
        }, accountToken);
    }

    private void launchActivity(final Context context, final Class<? extends Activity> activityClass) {
        // Runs once the user is logged in. A cached welfare id starts the target at once;
        // otherwise the id is fetched first.
        final WelfareCallback onLoggedIn = new WelfareCallback() {
            @Override
            public void onSuccess() {
                String welfareUid = UserInfoPrefs.getWelfareUID(getContext());
                if(!TextUtils.isEmpty(welfareUid)){
                    Intent intent = new Intent(context, activityClass);
                    context.startActivity(intent);
                }else{
                    WelfareCallback callback = new WelfareCallback() {
                        @Override
                        public void onSuccess() {
                            // The token is read again here, from the caller's context, and sent
                            // with the id request.
                            String session = AccountStore.getAcToken(context);
                            requestWelfareUserId(new WelfareCallback(){
                                @Override
                                public void onSuccess() {
                                    Intent intent = new Intent(context, activityClass);
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onError(String message) {
                                    showToast(message);
                                }
                            }, session);

                        }

                        @Override
                        public void onError(String message) {
                            showToast(message);
                        }
                    };
                    String accessToken = AccountStore.getAcToken(CustomApplication.getAppContext());
                    // With no token, the user is sent to passive login, and this path starts
                    // nothing afterwards.
                    if(!TextUtils.isEmpty(accessToken)){
                        callback.onSuccess();
                    }else{
                        LoginRouter.launchPassiveLogin(getContext(), "");
                    }

                }
            }

            @Override
            public void onError(String message) {
                showToast(message);
            }
        };

        // When the user is already logged in, this returns true and the block below runs the
        // callback directly. Otherwise the listener runs it after login succeeds.
        boolean loggedIn = LoginManager.getInstance().requireLoginWithListener(context, new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                onLoggedIn.onSuccess();
            }
        });

        if(loggedIn){
            onLoggedIn.onSuccess();
        }
    }

    private void showToast(String message) {
        // A null message becomes an empty string so Toast always gets text.
        Toast toast = Toast.makeText(getContext(), message == null ? "" : message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

	public static WelfareHelper getInstance(){
		if(instance == null){
			instance = new WelfareHelper();
		}
		return instance;
	}

	public void showOrderList(Context context){
        launchActivity(context, OrderListActivity.class);
	}

	public void showWelfareList(final Context context){
        launchActivity(context, WelfareListActivity.class);
	}

	/**
	 * Requires only the app login, not the welfare id, and passes welfareId as the activity's
	 * "data" extra.
	 */
	public void openWelfare(Context context, String welfareId){
        boolean isLoggedIn = LoginManager.getInstance().requireLogin(context);
        if(isLoggedIn){
            WelfareActivity.start(context, welfareId);
        }
	}

    /**
     * Reports one of two outcomes for an async step, with a message on failure.
     */
    public interface WelfareCallback{
        void onSuccess();
        void onError(String message);
    }
}
