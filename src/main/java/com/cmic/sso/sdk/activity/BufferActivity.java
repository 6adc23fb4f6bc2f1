/*
 * Shows a loading screen while an authentication request runs, then routes its outcome. onCreate
 * builds the views and reads the intent extras, checks READ_PHONE_STATE where runtime permissions
 * apply, and calls startAuth. startAuth arms an 8-second timeout and calls AuthManager on a worker
 * thread. authListener, timeoutRunnable, cancelLogin and permission denials each end in one of
 * three ways: opening the SMS-code or authority page through LoginRouter, reporting through
 * AuthnHelper, or restarting by SMS. The shared flags timedOut and userCancelled ensure that only
 * the first outcome is acted on, and resultJson carries the result into finishWithResult.
 */
package com.cmic.sso.sdk.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.sso.sdk.SdkState;
import com.cmic.sso.sdk.auth.AuthManager;
import com.cmic.sso.sdk.auth.AuthListener;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.AuthTypeConfig;
import com.cmic.sso.sdk.utils.LogUtils;
import com.cmic.sso.sdk.utils.PermissionUtils;
import com.cmic.sso.sdk.utils.ResourceUtils;
import com.cmic.sso.sdk.utils.LoginRouter;
import com.cmic.sso.sdk.widget.LoginBufferImageView;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BufferActivity extends BaseActivity {

	protected static final String TAG = BufferActivity.class.getSimpleName();
	// 返回按钮，标题栏标题
	private TextView titleNameText, titleSwitchButton;
	private Button titleReturnButton;
	private ActivityHandler handler;
	private LinearLayout exceptionLayout;
	private LoginBufferImageView loadAnimation;
	private TextView exceptionText;
	/**
	 * Holds the text shown in the exception banner; it is emptied when the banner hides.
	 */
	private String errorMessage = "";
	/**
	 * Set by cancel, timeout, permission denial or the listener's fallback branch just before
	 * finishWithResult reads it.
	 */
	private JSONObject resultJson = null;
	private AuthManager authnRequester;
	private Bundle params;
	private String authType = "";

	private String traceId;

	/**
	 * timedOut is set by whichever of result, timeout or worker crash comes first, so later
	 * arrivals are ignored. userCancelled makes late results return without routing.
	 */
	private boolean userCancelled = false, timedOut;

	private Context context;

	AuthListener authListener =new AuthListener() {

			@Override
			public void onResult(String resultCode, String resultMsg, Bundle params,
					JSONObject resultJson) {
				LogUtils.warn(TAG, "登录返回" + resultCode + "是否已经超时" + timedOut);
				// A result arriving after the timeout or the crash handler has already set
				// timedOut is dropped.
				if (!timedOut) {
					if (timeoutRunnable != null) {
						handler.removeCallbacks(timeoutRunnable);
					}

					// Marks this attempt as answered. The timeout was removed above, so it cannot
					// also report.
					timedOut = true;

					// 200007 / 200012: fall back to SMS code login
					if (resultCode.equals("200007") || resultCode.equals("200012")) {

						if (userCancelled)
							return;
						LogUtils.info(TAG, "跳到短信验证码登录");
						// The same bundle is reused, rewritten to SMS-code login (authtype "2",
						// logintype 2) with a reason text for that page.
						params.putString("authtype", "2");
						params.putString("reasondynamicsms", "登录失败，请尝试短信验证码登录");
						params.putInt("logintype", 2);
						LoginRouter.startSmsLogin(BufferActivity.this, params);
						exitPage();
					} else if ("200004".equals(resultCode)) {
						if (userCancelled)
							return;
						params.putString("resultCode", resultCode);
						// Codes 200004, 200003 and 103000 all open the authority page, with the
						// result code added to params.
						LoginRouter.startAuthorityPage(BufferActivity.this, params);
						exitPage();
					} else if ("200003".equals(resultCode)) {
						if (userCancelled)
							return;
						params.putString("resultCode", resultCode);
						LoginRouter.startAuthorityPage(BufferActivity.this, params);
						exitPage();
					} else if ("103000".equals(resultCode)) {
						if (userCancelled)
							return;
						params.putString("resultCode", resultCode);
						LoginRouter.startAuthorityPage(BufferActivity.this, params);
						exitPage();
					}else if ("200002".equals(resultCode)) {
						if (userCancelled)
							return;
						// 200002 is reported straight to AuthnHelper instead of going through
						// finishWithResult.
						AuthnHelper.getInstance(BufferActivity.this).callBackResult(resultCode, resultMsg, params, resultJson);
						exitPage();
					}else if("200006".equals(resultCode)){
						// Keeps the returned bundle and moves to the SEND_SMS check, which may
						// restart authentication by SMS.
						BufferActivity.this.params = params;
						checkSendSmsPermission();
					}else {
						if (userCancelled)
							return;
						// Any other code keeps the returned JSON so that finishWithResult reports
						// it.
						BufferActivity.this.resultJson = resultJson;
						finishWithResult();
					}
				}
			}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		authnRequester = AuthManager.getInstance(BufferActivity.this);
		// Must be set before initViews, because bindCustomListeners receives it.
		context = this;
		initViews();

		initData();

	}

	private void initViews() {
		// The layout is resolved by name, and custom listeners are bound right after so their
		// views can be found in it.
		setContentView(ResourceUtils.getLayoutId(this, "umcsdk_login_buffer"));
		bindCustomListeners(context);

		initTitleBar();

		exceptionText = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_exception_text"));
		exceptionLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "umcsdk_exception_layout"));
		loadAnimation = (LoginBufferImageView) findViewById(ResourceUtils.getId(this, "umcsdk_load_animation"));
		loadAnimation.startLoading();
	}

	private void initTitleBar() {
		titleNameText = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_title_name_text"));
		titleSwitchButton = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_title_switch_button"));
		titleSwitchButton.setVisibility(View.INVISIBLE);
		titleReturnButton = (Button) findViewById(ResourceUtils.getId(this, "umcsdk_title_return_button"));

		// The title-bar return button cancels exactly as the back key does.
		titleReturnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelLogin();
			}
		});

	}

	private void initData() {

		// Created before any permission check or startAuth, since both post to it.
		handler = new ActivityHandler(this);
		params = getIntent().getExtras();
		traceId = params.getString("traceId");
		if (params != null) {
			authType = params.getString("authtype");
		}
		// Runtime-permission devices must grant READ_PHONE_STATE before authentication starts.
		if (PermissionUtils.needsRuntimePermissions()) {
			checkReadPhoneStatePermission();
		} else {
			startAuth();
		}

	}


	public void showException(String errorMsg) {
		if (TextUtils.isEmpty(errorMsg))
			return;
		errorMessage = errorMsg;
		exceptionText.setText(errorMessage);
		exceptionLayout.setVisibility(View.VISIBLE);
		// Message 3 hides the banner after 5000 ms.
		handler.sendEmptyMessageDelayed(3, 5000);
	}

	private void hideException() {
		errorMessage = "";
		exceptionText.setText(errorMessage);
		exceptionLayout.setVisibility(View.GONE);
	}

	private void checkReadPhoneStatePermission() {
		try {
			// readExternalStorage is only logged; only READ_PHONE_STATE decides whether to request
			// or start.
			boolean readPhoneState = PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE);
			boolean readExternalStorage = PermissionUtils.hasPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
			LogUtils.debug(TAG, "readPhoneState is " + readPhoneState + "\nreadExternalStorage is " + readExternalStorage);
			if (!readPhoneState) {
				// Request code 1000 is answered in onRequestPermissionsResult.
				PermissionUtils.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE }, 1000);
			} else {
				startAuth();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkSendSmsPermission() {
		try {
			boolean sendSms = PermissionUtils.hasPermission(this, Manifest.permission.SEND_SMS);
			LogUtils.debug(TAG, "SEND_SMS is " + sendSms);
			if (!sendSms) {
				// Message 2 shows a banner asking the user to allow SMS sending while the system
				// dialog appears; request code 1001 handles the answer.
				handler.sendEmptyMessageDelayed(2, 0);
				PermissionUtils.requestPermissions(this, new String[] { Manifest.permission.SEND_SMS }, 1001);
			} else {
				startSmsAuth();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startAuth() {
		// Resets the one-shot flag and arms an 8000 ms timeout before the worker starts, so a
		// request that never answers still ends through timeoutRunnable.
		timedOut = false;
		handler.postDelayed(timeoutRunnable, 8000);
		final Thread certifyAuth = new Thread() {
			public void run() {
				// authenticate runs on this new thread rather than the main thread.
				authnRequester.authenticate(authType, params, authListener);
			}
		};
		certifyAuth.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// A crash in the worker is reported as 200025 to AuthnHelper on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Skipped when a result, timeout or cancel already ended the attempt.
						if (timedOut || userCancelled)
							return;
						timedOut = true;
						handler.removeCallbacks(timeoutRunnable);
						AuthnHelper.getInstance(BufferActivity.this).callBackResult("200025", "发生未知错误", params, null);
						exitPage();
					}
				});
			}
		});
		certifyAuth.start();
	}

	private void startSmsAuth() {
		timedOut = false;
		handler.postDelayed(timeoutRunnable, 8000);
		// SMS authentication uses authtype "4", written into params and also passed as an
		// argument.
		params.putString("authtype", "4");
		authnRequester.authenticateWithSms(params, "4", authListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelLogin();
		}
		// Returning true consumes every key event, not only back.
		return true;
	}

	private void cancelLogin() {
		// Set first so that results arriving after the cancel return early in authListener.
		userCancelled = true;
		resultJson = new JSONObject();
		try {
			resultJson.put("resultCode", "102121");
			resultJson.put("resultString", "用户取消登录");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finishWithResult();
	}

	// Ends the login attempt with a timeout result when no answer arrived in time
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the main thread through the handler and finishes via message 4 rather than
			// calling finishWithResult directly.
			timedOut = true;
			SdkState.timeoutTraceId = traceId;
			resultJson = new JSONObject();
			try {
				resultJson.put("resultCode", "102507");
				resultJson.put("resultString", "请求超时");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(4);
		}
	};

	private void finishWithResult() {
		// Clears any pending timeout so it cannot fire after this result is reported.
		if (timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
		}
		// optString gives "" when the key is absent.
		String resultCode = resultJson.optString("resultCode");
		String resultString;
		// A timeout becomes SMS-code login only if "2" appears in both the configured auth types
		// and this request's authType. For example, authType "12" with configured types containing
		// "2" sends code 102507 to the SMS page; otherwise the timeout is reported.
		if(resultCode.equals("102507") && AuthTypeConfig.getAuthTypes().contains("2") && authType.contains("2")){
			LogUtils.debug(TAG, "Permission Denied SMS，跳到短信验证码登录");
			params.putString("authtype", "2");
			params.putInt("logintype", 2);
			params.putString("reasondynamicsms", "登录失败，请尝试短信验证码登录");
			LoginRouter.startSmsLogin(BufferActivity.this, params);
			exitPage();
		}else {
			// The message is desc followed by resultString. The JSONs built here have no desc, so
			// for a cancel it is just that resultString.
			resultString = resultJson.optString("desc") + resultJson.optString("resultString");
			AuthnHelper.getInstance(BufferActivity.this).callBackResult(resultCode, resultString, params, resultJson);
			exitPage();
		}
	}

	private void exitPage() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Stops a pending timeout from running after the activity is destroyed.
		if (timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
		}
		if (loadAnimation != null)
			loadAnimation.stopLoading();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try {
			switch (requestCode) {
				case 1000:
					LogUtils.debug(TAG, "two PermissionsResult is " + Arrays.toString(grantResults) + ", ");
					// A value of 0 is PackageManager.PERMISSION_GRANTED. An empty result array
					// counts as a denial.
					if (grantResults.length > 0 && grantResults[0] == 0) {
						startAuth();
					} else {
						resultJson = new JSONObject();
						try {
							resultJson.put("resultCode", "200005");
							resultJson.put("resultString", "用户未授权");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						finishWithResult();
					}
					break;
				case 1001:
					LogUtils.debug(TAG, "SEND_SMS PermissionsResult is " + Arrays.toString(grantResults));
					if (grantResults.length > 0 && grantResults[0] == 0) {
						startSmsAuth();
					} else if(AuthTypeConfig.getAuthTypes().contains("2") && authType.contains("2")){
						LogUtils.debug(TAG, "Permission Denied SMS，跳到短信验证码登录");
						params.putString("authtype", "2");
						params.putInt("logintype", 2);
						params.putString("reasondynamicsms", "登录失败，请尝试短信验证码登录");
						LoginRouter.startSmsLogin(BufferActivity.this, params);
						exitPage();
					} else {
						resultJson = new JSONObject();
						try {
							resultJson.put("resultCode", "200005");
							resultJson.put("resultString", "用户未授权发送短信");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						finishWithResult();
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the activity weakly so that delayed messages do not keep it alive; once it is gone,
	 * messages are dropped.
	 */
	static final class ActivityHandler extends Handler {
		WeakReference<BufferActivity> activityRef;

		ActivityHandler(BufferActivity parent) {
			activityRef = new WeakReference<BufferActivity>(parent);
		}

		@Override
		public void handleMessage(Message msg) {
			BufferActivity activity = activityRef.get();
			if (activity != null) {
				// 2 shows the SMS-permission banner, 3 hides it, and 4 delivers the timeout
				// result.
				switch (msg.what) {
					case 2:
						activity.showException("自动发送短信登录，请允许通过");
						break;
					case 3:
						activity.hideException();
						break;
					case 4:
						activity.finishWithResult();
						break;
				}
			}
		}
	}
}
