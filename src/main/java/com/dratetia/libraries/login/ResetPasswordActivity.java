/*
 * Drives a reset-password screen in two server round trips: it requests an SMS code for the phone
 * number passed in the intent, then submits that code with a new password. sendCode and
 * resetPassword share one CaptchaDialog. When the server answers with code 15001, the dialog is
 * filled with the returned captcha URL and api ticket and shown, and confirming it re-runs the
 * same request. A code-1 reply to sendCode starts a resend countdown on the send button. A code-1
 * reply to resetPassword stores the returned tokens and then calls fetchUserInfo, which caches the
 * profile and finishes the activity with RESULT_OK.
 */
package com.dratetia.libraries.login;

import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.user.storage.AccountStore;

import com.dratetia.libraries.clui.tips.toast.TipsToast;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.login.analytics.LoginAnalytics;
import com.dratetia.libraries.login.api.LoginApi;
import com.dratetia.libraries.login.api.UserInfoApi;
import com.dratetia.libraries.login.courier.LoginCourier;
import com.dratetia.libraries.login.event.LoginEvent;
import com.dratetia.libraries.login.model.LoginResponse;
import com.dratetia.libraries.login.model.SendCaptchaResponse;
import com.dratetia.libraries.login.model.UserInfoResult;
import com.dratetia.libraries.login.session.LoginSessionStore;
import com.dratetia.libraries.login.util.CaptchaDialog;
import com.dratetia.libraries.login.util.CountdownTimer;
import com.dratetia.support.network.ApiFactory;

import kotlin.text.Regex;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Layout and lifecycle hooks (getLayoutResId, initView) come from LoginBaseActivity, which also
 * supplies getToolbar, getTips and isFinishingOrDestroyed used below.
 */
public final class ResetPasswordActivity extends LoginBaseActivity {

    /**
     * Holds no members here; its only constructor is private, so this static field is its single
     * instance.
     */
    public static final Companion Companion = new Companion();

    private TextView phoneView;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView sendCodeView;
    /**
     * Read once from the "phone_number" extra in initView; both network requests send it
     * unchanged, and sendCode does nothing while it is null.
     */
    private String phoneNumber;

    /**
     * True only when the "from" extra equals "update"; it picks the success toast and skips the
     * analytics event and LoginEvent for that flow.
     */
    private boolean isUpdate;
    private MenuItem submitItem;
    /** 图形验证码相关 */
    private CaptchaDialog captchaSession;
    /**
     * Static, so an interval the server returned on one send stays in effect for later instances
     * of this activity in the same process, until a reply sets a new positive value.
     */
    private static int captchaIntervalSeconds = 60;
    /**
     * Timer for the send button: it keeps the button disabled and shows the seconds left, then
     * re-enables it when time runs out.
     */
    private final CountdownTimer countDownTimer =
            new CountdownTimer(1000) {
                // millisUntilFinished is divided by 1000 with integer division, so 45500 ms left
                // shows as 45 in the cllg_resend string.
                @Override
                public void onTick(long millisUntilFinished) {
                    if (sendCodeView != null) {
                        sendCodeView.setEnabled(false);
                    }
                    if (sendCodeView != null) {
                        sendCodeView.setText(
                                getString(
                                        R.string.cllg_resend, millisUntilFinished / 1000));
                    }
                }

                // Puts back the default label and makes the button clickable again so the user can
                // ask for a new code.
                @Override
                public void onFinish() {
                    if (sendCodeView != null) {
                        sendCodeView.setEnabled(true);
                    }
                    if (sendCodeView != null) {
                        sendCodeView.setText("免费获取验证码");
                    }
                }
            };

    @Override
    public int getLayoutResId() {
        return R.layout.cllg_activity_reset_password;
    }

    @Override
    public void initView() {
        // The dialog is created before any request is sent, because sendCode below reads its
        // captcha code, key and ticket. In practice those fields are never null.
        captchaSession = new CaptchaDialog(this);
        initToolbar();
        // Any value other than "update", including a missing extra, is treated as the
        // forgotten-password login flow.
        isUpdate = "update".equals(getIntent().getStringExtra("from"));
        phoneView = (TextView) findViewById(R.id.cllg_phone_et);
        codeEdit = (EditText) findViewById(R.id.cllg_code_et);
        passwordEdit = (EditText) findViewById(R.id.cllg_passwd_et);
        sendCodeView = (TextView) findViewById(R.id.cllg_send_code_btn);

        if (sendCodeView != null) {
            sendCodeView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // reset runs before each manual resend so that captcha values from an
                            // earlier attempt are cleared before sendCode reads the dialog's
                            // fields.
                            if (captchaSession != null) {
                                captchaSession.reset();
                            }
                            sendCode();
                        }
                    });
        }

        phoneNumber = getIntent().getStringExtra("phone_number");
        if (phoneView != null) {
            phoneView.setText(phoneNumber);
        }

        // A code is requested as soon as the screen opens, without waiting for a tap.
        sendCode();
    }

    /**
     * The captcha code, key and api ticket come from the shared dialog, so after the user confirms
     * a captcha this same method re-sends with the values they entered. The last argument is
     * always 0 here.
     */
    private void sendCode() {
        if (phoneNumber == null) return;
        LoginApi loginApi = ApiFactory.create(LoginApi.class);
        loginApi.requestCaptcha(
                phoneNumber,
                captchaSession != null ? captchaSession.getInputCode() : null,
                captchaSession != null ? captchaSession.getImageCode() : null,
                captchaSession != null ? captchaSession.getToken() : null,
                0)
                .enqueue(
                        new Callback<SendCaptchaResponse>() {
                            @Override
                            public void onResponse(
                                    Call<SendCaptchaResponse> call,
                                    Response<SendCaptchaResponse> response) {
                                // The callback can arrive after the activity is closed, so the
                                // reply is dropped in that case and no dialog or timer is touched.
                                if (isFinishingOrDestroyed()) {
                                    return;
                                }
                                if (response.isSuccessful()) {
                                    SendCaptchaResponse result = response.body();
                                    // Code 1 means the SMS was accepted: the dialog is closed and
                                    // the countdown starts. Any other code apart from 15001 only
                                    // shows the server message.
                                    if (result.getCode() == 1) {
                                        if (captchaSession != null) {
                                            captchaSession.dismiss();
                                        }

                                        // Only a positive interval replaces the stored one. For
                                        // example, a reply of 90 makes the next countdown
                                        // start(90000), while 0 keeps the previous value, which is
                                        // 60 at first.
                                        if (result.getData() != null
                                                && result.getData().getGet_captcha_interval()
                                                > 0) {
                                            captchaIntervalSeconds =
                                                    result.getData().getGet_captcha_interval();
                                        }

                                        // 开始计时
                                        startCountDown();
                                    } else if (result.getCode() == 15001) {
                                        // The URL and ticket are set before show() so that the
                                        // dialog opens with the new captcha and the retry can send
                                        // the ticket back.
                                        if (captchaSession != null) {
                                            captchaSession.setCaptchaUrl(
                                                    result.getData().getCaptcha_url());
                                        }
                                        if (captchaSession != null) {
                                            captchaSession.setToken(
                                                    result.getData().getApi_ticket());
                                        }
                                        String msg = result.getMsg();
                                        if (!TextUtils.isEmpty(msg)) {
                                            TipsToast.show(ResetPasswordActivity.this, msg);
                                        }
                                        // The confirm callback is replaced on every captcha reply.
                                        // Confirming therefore retries the request that asked for
                                        // the captcha, here sendCode, and in resetPassword that
                                        // method.
                                        if (captchaSession != null) {
                                            captchaSession.setConfirmCallback(
                                                    new CaptchaDialog.ConfirmCallback() {
                                                        @Override
                                                        public void onConfirm() {
                                                            sendCode();
                                                        }
                                                    });
                                        }
                                        if (captchaSession != null) {
                                            captchaSession.show();
                                        }
                                    } else {
                                        showToast(result.getMsg());
                                    }
                                } else {
                                    onFailure(call, null);
                                }
                            }

                            @Override
                            public void onFailure(
                                    Call<SendCaptchaResponse> call,
                                    Throwable t) {
                                showToast("网络出现异常");
                            }
                        });
    }

    /**
     * Multiplies seconds into milliseconds for start, so 60 gives start(60000), and onTick
     * converts back for display.
     */
    private void startCountDown() {
        // Cancelling first means a second successful send restarts the countdown instead of
        // running two timers against the same button.
        countDownTimer.cancel();
        countDownTimer.start(captchaIntervalSeconds * 1000);
        if (sendCodeView != null) {
            sendCodeView.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Adds a single always-visible submit action to the toolbar menu. Without a toolbar no menu
     * item exists, and resetPassword cannot be triggered.
     */
    private void initToolbar() {
        ClToolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle("重置密码");
        }
        Menu menu = toolbar != null ? toolbar.getMenu() : null;
        submitItem = menu != null ? menu.add(0, 0, 0, "提交") : null;
        if (submitItem != null) {
            MenuItemCompat.setShowAsAction(submitItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
            submitItem.setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public final boolean onMenuItemClick(MenuItem item) {
                            // Each submit clears the dialog first, so only captcha values entered
                            // in response to this request are sent.
                            if (captchaSession != null) {
                                captchaSession.reset();
                            }
                            resetPassword();
                            return true;
                        }
                    });
        }
    }

    /**
     * Checks the input locally first: a six-digit code, then 6 to 20 letters or digits. Only when
     * both pass does it show the loading tip and call the API, so bad input costs no request. A
     * code-1 reply saves the tokens and goes on to fetchUserInfo, which closes the loading tip.
     */
    private void resetPassword() {
        // String.valueOf turns the Editable into plain text for both the regex check and the
        // request body.
        final String code = String.valueOf(codeEdit != null ? codeEdit.getText() : null);
        if (!isValidCode(code)) {
            showToast("输入验证码格式不对");
            return;
        }

        final String password = String.valueOf(passwordEdit != null ? passwordEdit.getText() : null);
        if (!isValidPassword(password)) {
            showToast("输入密码格式不对");
            return;
        }

        TipDialog tips = getTips();
        if (tips != null) {
            tips.showLoading("正在重置密码...");
        }
        LoginApi loginApi = ApiFactory.create(LoginApi.class);
        loginApi.resetPassword(
                phoneNumber,
                code,
                password,
                captchaSession != null ? captchaSession.getInputCode() : null,
                captchaSession != null ? captchaSession.getImageCode() : null,
                captchaSession != null ? captchaSession.getToken() : null)
                .enqueue(
                        new Callback<LoginResponse>() {
                            @Override
                            public void onResponse(
                                    Call<LoginResponse> call,
                                    Response<LoginResponse> response) {
                                if (response.isSuccessful()) {
                                    LoginResponse info = response.body();
                                    if (info.getCode() == 1) {
                                        // Tokens from the reset reply are saved before the
                                        // user-info request starts, and fetchUserInfo saves the
                                        // same three values again after the profile arrives.
                                        LoginSessionStore.saveSession(
                                                AccountStore.INSTANCE,
                                                ResetPasswordActivity.this,
                                                info.data.getAc_token(),
                                                info.data.getRf_token(),
                                                info.data.getExpire());
                                        fetchUserInfo(info);
                                    } else if (info.getCode() == 15001) {
                                        // The loading tip is closed here because the flow now
                                        // waits on the captcha dialog rather than on the network.
                                        TipDialog tipDialog = getTips();
                                        if (tipDialog != null) {
                                            tipDialog.cancel();
                                        }
                                        if (captchaSession != null) {
                                            captchaSession.setCaptchaUrl(
                                                    info.data.getCaptcha_url());
                                        }
                                        if (captchaSession != null) {
                                            captchaSession.setToken(
                                                    info.data.getApi_ticket());
                                        }
                                        String msg = info.getMsg();
                                        if (!TextUtils.isEmpty(msg)) {
                                            TipsToast.show(ResetPasswordActivity.this, msg);
                                        }
                                        if (captchaSession != null) {
                                            captchaSession.setConfirmCallback(
                                                    new CaptchaDialog.ConfirmCallback() {
                                                        @Override
                                                        public void onConfirm() {
                                                            resetPassword();
                                                        }
                                                    });
                                        }
                                        if (captchaSession != null && !isFinishingOrDestroyed()) {
                                            captchaSession.show();
                                        }
                                    } else {
                                        TipDialog tipDialog = getTips();
                                        if (tipDialog != null) {
                                            tipDialog.showFailure(info.getMsg());
                                        }
                                    }
                                } else {
                                    // A non-2xx HTTP status is handled like a transport error, so
                                    // the user sees the same network-failure tip.
                                    onFailure(call, null);
                                }
                            }

                            @Override
                            public void onFailure(
                                    Call<LoginResponse> call, Throwable e) {
                                TipDialog tipDialog = getTips();
                                if (tipDialog != null) {
                                    tipDialog.showFailure("网络出现异常");
                                }
                            }
                        });
    }

    /**
     * Only called after a code-1 reset reply; result supplies the tokens that are stored again
     * once the profile call succeeds. Any failure leaves the activity open, with the failure shown
     * in the loading tip.
     */
    private void fetchUserInfo(final LoginResponse result) {
        UserInfoApi api = ApiFactory.create(UserInfoApi.class);
        api.getUserInfo(result.data.getAc_token())
                .enqueue(
                        new Callback<UserInfoResult>() {
                            @Override
                            public void onResponse(
                                    Call<UserInfoResult> call,
                                    Response<UserInfoResult> response) {
                                if (response.isSuccessful()) {
                                    UserInfoResult info = response.body();
                                    if (info.getCode() == 1) {
                                        TipDialog tips = getTips();
                                        if (tips != null) {
                                            tips.cancel();
                                        }

                                        // The same success path serves both flows; only the toast
                                        // text differs, chosen by isUpdate.
                                        showToast(
                                                isUpdate
                                                        ? "密码修改成功"
                                                        : "登录成功");

                                        //缓存
                                        LoginCourier.cacheUserInfo(info.getJsonData());
                                        // getBaseContext is used here, while the earlier store
                                        // call passed the activity itself.
                                        LoginSessionStore.saveSession(
                                                AccountStore.INSTANCE,
                                                getBaseContext(),
                                                result.data.getAc_token(),
                                                result.data.getRf_token(),
                                                result.data.getExpire());
                                        // For the login flow, analytics records the "602_logreg"
                                        // event, and a LoginEvent(1) is handed to the default
                                        // EventBus through post.
                                        if(!isUpdate){
                                            LoginAnalytics.logEvent(ResetPasswordActivity.this,"602_logreg",  "忘记密码登录成功");
                                            EventBus.getDefault()
                                                    .post(new LoginEvent(1));
                                        }
                                        // RESULT_OK tells the caller that both the reset and the
                                        // profile fetch succeeded; every earlier exit leaves the
                                        // result unset.
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        TipDialog tips = getTips();
                                        if (tips != null) {
                                            tips.showFailure(info.getMsg());
                                        }
                                    }
                                } else {
                                    // A non-2xx status goes through onFailure with a fresh
                                    // Exception, giving the same network-error tip as a transport
                                    // failure.
                                    onFailure(call, new Exception());
                                }
                            }

                            @Override
                            public void onFailure(
                                    Call<UserInfoResult> call, Throwable t) {
                                TipDialog tips = getTips();
                                if (tips != null) {
                                    tips.showFailure("网络异常，请稍后重试！");
                                }
                            }
                        });
    }

    /**
     * Checks the text with the Regex pattern [0-9]{6} through its matches call, for example
     * "123456".
     */
    private boolean isValidCode(String code) {
        return code != null && new Regex("[0-9]{6}").matches(code);
    }

    /**
     * Same approach with [A-Za-z0-9]{6,20}: "abc123" fits, while symbols or a five-character
     * password do not.
     */
    private boolean isValidPassword(String password) {
        return password != null && new Regex("[A-Za-z0-9]{6,20}").matches(password);
    }

    /**
     * Every local validation message and every code-1 or unexpected server message goes through
     * here. The toast is centred, with a y offset of 50.
     */
    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 50);
        toast.show();
    }

    /**
     * Only the private constructor, so the static Companion field above is the sole instance.
     */
    public static final class Companion {

        private Companion() {
        }
    }
}
