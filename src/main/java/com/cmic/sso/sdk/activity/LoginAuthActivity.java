/*
 * Shows a one-tap login authorization screen for the device's phone number, with its layout and
 * view ids looked up by name through ResourceUtils. onCreate reads the launching intent's extras
 * into params and then initViews inflates and wires the layout; initViews runs again on every
 * orientation change, and refreshLayout restores the error and loading state afterwards. Tapping
 * login calls startLogin, which requests a token on a background thread only when the incoming
 * resultCode is 103000. The token result, a back press or the return button all end in
 * handleLoginResult, which reports through AuthnHelper or reroutes to SMS login via LoginRouter
 * and then finishes. A LoginAuthHandler on the main thread carries the delayed timeout runnable
 * and the message that hides the error banner.
 */
package com.cmic.sso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.sso.sdk.AuthTypeConfig;
import com.cmic.sso.sdk.auth.AuthListener;
import com.cmic.sso.sdk.auth.AuthManager;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.utils.EventTracker;
import com.cmic.sso.sdk.utils.LogUtils;
import com.cmic.sso.sdk.utils.ResourceUtils;
import com.cmic.sso.sdk.utils.PreferenceUtils;
import com.cmic.sso.sdk.utils.LoginRouter;
import com.cmic.sso.sdk.widget.AuthDialog;
import com.cmic.sso.sdk.widget.LoadingImageVIew;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LoginAuthActivity extends BaseActivity {
    protected static final String TAG = "LoginAuthActivity";
    private CheckBox capabilityCheckBox;
    private Context context;
    private AuthManager authManager;
    private AuthDialog privacyDialog;//自定义授权协议弹窗
    private TextView loginText;
    private TextView identifyText;
    private TextView freeSmsText;
    private TextView bottomIdentifyText;
    private TextView versionText;
    private TextView mobileNumberText;
    private TextView exceptionText;
    private RelativeLayout securityPhoneLayout;
    private RelativeLayout loginButtonLayout;
    private TextView serverClauseText;
    private LinearLayout exceptionLayout;
    private LinearLayout serverLayout;
    private TextView titleNameText;
    private TextView titleSwitchButton;
    private TextView phoneLabel;
    private LoadingImageVIew loadingView;
    private Button titleReturnButton;
    private ImageView identifyImage;

    private static String loadingLabel = "登录中";
    private LoginAuthHandler handler;
    /**
     * Holds the launching intent's extras, or a new Bundle when there are none, and is changed
     * throughout the session: onResume, startLogin, the switch button and handleLoginResult add
     * keys, and the same object goes to AuthManager, LoginRouter and EventTracker.
     */
    private Bundle params;
    private String firstParam = "";
    private String secondParam = "";
    private String thirdParam = "";
    private String fourthParam = "";
    private String fifthParam = "";
    private String sixthParam = "";
    /**
     * Text of the current error banner; refreshLayout reloads it from exceptionText after the
     * views are rebuilt.
     */
    private String errorDesc = "";
    /**
     * Read from the extras; only the value 103000 lets startLogin actually request a token.
     */
    private String resultCode = "";
    private String securityPhone = "";
    private JSONObject authResult = null;
    private static String oneKeyLoginLabel = "本机号码一键登录";
    private boolean timeoutHandled = false;
    /**
     * Set true by startLogin and false by handleLoginResult; refreshLayout uses it to disable the
     * button again after re-inflation.
     */
    private boolean loginInProgress = false;

    /**
     * Posted 5000 ms after each startLogin and removed by handleLoginResult, dismissAndFinish and
     * the switch button. When it fires it only sets timeoutHandled, and the early return makes a
     * second run do nothing.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (timeoutHandled) {
                return;
            }
            timeoutHandled = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authManager = AuthManager.getInstance(this);
        // initState must come before initViews, because requestWindowFeature has to be called
        // before any setContentView, and initViews reads context, securityPhone, handler and
        // privacyDialog, which initState sets.
        initState();
        initViews();
    }

    //埋点授权页面
    @Override
    protected void onResume() {
        super.onResume();
        if (params != null) {
            // Overwritten on every resume, so the params logged in onDestroy carry this
            // loginMethod whatever was passed in.
            params.putString("loginMethod", "getTokenExp");
        }
        EventTracker.onEvent(context, "AuthPage");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both orientations rebuild the layout the same way; any other orientation value leaves
        // the screen untouched.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.info("", "onConfigurationChanged ORIENTATION_LANDSCAPE");//横屏
            refreshLayout();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.info("", "onConfigurationChanged ORIENTATION_PORTRAIT");//竖屏
            refreshLayout();
        }

    }

    private void refreshLayout() {
        // initViews calls setContentView again, which replaces every widget, so all view fields
        // now point at fresh views and the loading state is reset.
        initViews();
        // errorDesc is read back from the newly bound exceptionText, and the banner is shown again
        // only if that text is not empty.
        errorDesc = exceptionText.getText().toString().trim();
        if (!TextUtils.isEmpty(errorDesc)) {
            showError(errorDesc);
        }
        // Needed because initViews always ends with enableLoginButton, which would otherwise drop
        // the loading state of a request that is still running.
        if (loginInProgress) {
            disableLoginButton();
        }
    }

    private void initState() {
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Created in onCreate, so the handler is bound to the main thread's looper.
        handler = new LoginAuthHandler(this);
        // Extras may be absent; params is then empty and resultCode and securityPhone keep their
        // empty defaults.
        params = this.getIntent().getExtras();
        if (params != null) {
            // A missing key gives null here; the later checks ("103000".equals and
            // TextUtils.isEmpty) both accept null.
            resultCode = params.getString("resultCode");
            securityPhone = params.getString("securityphone");
            LogUtils.debug(TAG, "securityphone value is " + securityPhone);
        } else {
            // An empty Bundle keeps every later putString on params from hitting null.
            params = new Bundle();
        }
        privacyDialog = new AuthDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Checking for repeat count 0 dismisses the dialog once on a single press;
                // returning false leaves the key event unconsumed.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event
                        .getRepeatCount() == 0)) {
                    privacyDialog.dismiss();
                }
                return false;
            }
        });
    }

    private void initTitleBar() {
        titleNameText = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_title_name_text"));
        titleSwitchButton = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_title_switch_button"));
        titleReturnButton = (Button) findViewById(ResourceUtils.getId(this, "umcsdk_title_return_button"));
        titleReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLogin();
                EventTracker.onEvent(context, "returnByAuth");
            }
        });
        titleSwitchButton.setText("切换账号");
        titleSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops any pending timeout before leaving this screen for the switch-account
                // route.
                handler.removeCallbacks(timeoutRunnable);
                params.putBoolean("isLoginSwitch", true);
                if (privacyDialog != null && privacyDialog.isShowing()) {
                    privacyDialog.dismiss();
                }
                // The manager is released for this activity before LoginRouter receives params
                // with isLoginSwitch set.
                AuthManager.getInstance(context).release((Activity) context);
                LoginRouter.route(context, params);

            }
        });
    }

    private void initViews() {
        //替换布局
        setContentView(ResourceUtils.getLayout(this, "umcsdk_login_authority"));
        bindCustomListeners(context);
        initTitleBar();
        mobileNumberText = (TextView) findViewById(ResourceUtils.getId(context, "mobile_number"));
        // securityPhone may be empty or null; in that case the row holding it is made invisible
        // below.
        mobileNumberText.setText(securityPhone);
        freeSmsText = (TextView) findViewById(ResourceUtils.getId(context, "umcsdk_free_sms_text"));
        loginText = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_login_text"));
        loadingView = (LoadingImageVIew) findViewById(ResourceUtils.getId(this, "umcsdk_waitbar"));
        exceptionText = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_exception_text"));
        loginButtonLayout = (RelativeLayout) findViewById(ResourceUtils.getId(this, "umcsdk_login_btn"));
        exceptionLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "umcsdk_exception_layout"));
        serverLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "umcsdk_server_layout"));
        capabilityCheckBox = (CheckBox) findViewById(ResourceUtils.getId(this, "umcsdk_capability_checkbox"));
        // Because the box starts checked, startLogin sends userCapaid 200 unless the user unchecks
        // it.
        capabilityCheckBox.setChecked(true);//默认开启能力开放
        versionText = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_version_text"));
        identifyText = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_identify_tv"));
        bottomIdentifyText = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_bottom_identify"));
        serverClauseText = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_author_server_clause"));//认证服务条款
        phoneLabel = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_phone_tv"));
        identifyImage = (ImageView) findViewById(ResourceUtils.getId(this, "umcsdk_identify_img"));
        identifyImage.setBackgroundResource(ResourceUtils.getDrawable(this, "umcsdk_identify_icon"));
        phoneLabel.setText("本机号码");
        securityPhoneLayout = (RelativeLayout) findViewById(ResourceUtils.getId(this, "umcsdk_securityPhone"));
        if (TextUtils.isEmpty(securityPhone)) {
            securityPhoneLayout.setVisibility(View.INVISIBLE);//不显示，但是还占位置
        }
        //免短信布局
        freeSmsText.setVisibility(View.GONE);
        //登录按钮
        loginButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(context, "loginByAuth");
                startLogin();
            }
        });
        //认证服务协议
        serverClauseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check keeps repeated taps from showing the dialog or logging the
                // event twice.
                if (privacyDialog != null && !privacyDialog.isShowing()) {
                    EventTracker.onEvent(context, "privacyPageInAuth");
                    privacyDialog.show();
                }
            }
        });
        //设置自定义的认证协议内容
        try {
            // The label of the host app is inserted into the sentence; if the lookup throws, this
            // line and the two after it in the same try block are skipped.
            versionText.setText("并授权" + getPackageManager().getApplicationLabel(
                    getPackageManager().getApplicationInfo(getPackageName(), 0)
            ) + "获取本机号码");
            bottomIdentifyText.setText("登录即同意");
            serverClauseText.setText("《中国移动认证服务条款》");
            //设置字体颜色
            serverClauseText.setTextColor(Color.parseColor("#0086d0"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        identifyText.setText("手机认证服务由中国移动提供");
        // Every build of the layout ends with the spinner stopped and the login button clickable.
        enableLoginButton();
    }

    /**
     * Also reached through handler message 1. The checkbox is left clickable but disabled, so the
     * user cannot change the checked state set in initViews.
     */
    private void enableLoginButton() {
        loadingView.stopLoading();
        loginButtonLayout.setClickable(true);
        capabilityCheckBox.setClickable(true);
        capabilityCheckBox.setEnabled(false);
    }

    /**
     * Only clickability is turned off here; the enabled state of the views is not changed.
     */
    private void disableLoginButton() {
        loadingView.startLoading();
        loginButtonLayout.setClickable(false);
        capabilityCheckBox.setClickable(false);
    }

    //授权页取消登录给App的callback
    private void cancelLogin() {
        // Setting the flag first makes any timeout run that is still queued do nothing more.
        timeoutHandled = true;
        // The cancel is reported with code 102121 through the same path as a success, so the app's
        // listener is called and the screen finishes.
        handleLoginResult("102121", "用户取消登录", params, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held back key cancels only once. Because the method returns true for every key, the
        // default key handling (such as back finishing the activity) never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancelLogin();
        }
        return true;
    }

    //关闭授权页时调用
    @Override
    protected void onDestroy() {
        // Logs the params gathered over the session, including loginMethod, userCapaid and any
        // route flags.
        EventTracker.onEvent(context, params);
        EventTracker.onDestroy(context);
        super.onDestroy();
    }

    //本机号码一键登录开始
    private void startLogin() {
        loginInProgress = true;
        timeoutHandled = false;
        disableLoginButton();
        //能力开放复选框
        String userCapaid = capabilityCheckBox.isChecked() ? "200" : "100";
        params.putString("userCapaid", userCapaid);
        // For any other resultCode no request is made here; only the timeout below is posted and
        // the button stays disabled.
        if ("103000".equals(resultCode)) {
            //首次登录，显式登录按钮
            LogUtils.trace(TAG, "首次登录 显式登录 ");
            Thread loginThread = new Thread() {
                @Override
                public void run() {
                    // The listener passes its own params Bundle into handleLoginResult, and that
                    // Bundle is the one reported or routed.
                    authManager.requestToken(params, new AuthListener() {
                        @Override
                        public void onResult(String resultCode, String resultDesc, Bundle params, JSONObject resultJson) {
                            handleLoginResult(resultCode, resultDesc, params, resultJson);
                        }
                    });
                }
            };
            //发生任何未捕获异常
            loginThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    AuthnHelper.getInstance(LoginAuthActivity.this).callBackResult("200025", "发生未知错误", params, null);
                }
            });
            //耗时操作建议开启子线程执行
            loginThread.start();
        }
        //启动handler定时任务
        handler.postDelayed(timeoutRunnable, 5000);

    }

    //本机号码登录结果
    private void handleLoginResult(String resultCode, String resultDesc, Bundle params, JSONObject resultJson) {
        // The pending timeout is removed first, whichever way the attempt ended.
        handler.removeCallbacks(timeoutRunnable);
        loginInProgress = false;
        // Success (103000) and cancel (102121) are reported to the app's listener only when a
        // helper and listener exist; the activity finishes either way.
        if ("103000".equals(resultCode) || "102121".equals(resultCode)) {
            if (AuthnHelper.getInstance(this) != null && AuthnHelper.getInstance(this).listener != null) {
                // Stored intervals default to 0 when absent and are added as strings, for example
                // "0".
                long phoneBetweenTimes = PreferenceUtils.getLong(context, "phonebetweentimes", 0);
                long tokenBetweenTimes = PreferenceUtils.getLong(context, "tokenbetweentimes", 0);
                params.putString("phonebetweentimes", phoneBetweenTimes + "");
                params.putString("tokenbetweentimes", tokenBetweenTimes + "");
                AuthnHelper.getInstance(this).callBackResult(resultCode, resultDesc, params, resultJson);
            }
            dismissAndFinish();

        } else if (AuthTypeConfig.getAuthType().contains("2")
                && params.getString("authtypeoriginal", "0").contains("2")) {
            params.putString("authtype", "2");
            params.putString("reasondynamicsms", "登录失败，请尝试短信验证码登录");//失败原因
            params.putInt("logintype", 2);
            LoginRouter.route(this, params);
            dismissAndFinish();

        } else {
            // Any other failure is passed to the app's listener unchanged.
            AuthnHelper.getInstance(this).callBackResult(resultCode, resultDesc, params, resultJson);
            dismissAndFinish();
        }
    }

    /**
     * A null or empty error returns early and leaves the current banner as it was.
     */
    public void showError(String error) {
        //无论以怎样的方式进入方法，都是保证errordesc是原始的
        LogUtils.debug(TAG, "errordesc is " + errorDesc);
        if (TextUtils.isEmpty(error)) {
            return;
        }
        errorDesc = error;
        exceptionText.setText(error);
        exceptionLayout.setVisibility(View.VISIBLE);
        // Message 3 reaches clearError through the handler after 5000 ms. Earlier messages are not
        // removed, so if errors come close together the banner hides 5000 ms after the first of
        // them.
        handler.sendEmptyMessageDelayed(3, 5000);
    }

    private void clearError() {
        errorDesc = "";
        exceptionText.setText(errorDesc);
        exceptionLayout.setVisibility(View.GONE);
    }

    private void dismissAndFinish() {
        handler.removeCallbacks(timeoutRunnable);
        // The dialog is dismissed before finish so its window does not outlive the activity.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        finish();
    }

    /**
     * Static, with only a weak reference, so delayed messages do not keep a finished activity in
     * memory; if the activity has been collected, the message is dropped.
     */
    static final class LoginAuthHandler extends Handler {
        WeakReference<LoginAuthActivity> activityRef;

        LoginAuthHandler(LoginAuthActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginAuthActivity activity = activityRef.get();
            if (null != activity) {
                // Message 1 re-enables the button and message 3 clears the error banner; message 2
                // and any other code have no effect.
                switch (msg.what) {
                    case 2:
                        activity.doNothing();
                        break;
                    case 1:
                        activity.enableLoginButton();
                        break;
                    case 3:
                        //隐藏错误提示
                        activity.clearError();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void doNothing() {
    }

}
