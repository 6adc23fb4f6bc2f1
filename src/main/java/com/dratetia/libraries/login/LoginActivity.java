/*
 * Runs a phone-number sign-in screen with two modes, a captcha sent by SMS or voice call and a
 * password, switched from a toolbar menu item with a 3D flip of a ViewFlipper. Text watchers and
 * focus listeners keep the login button enabled only while both fields of the current mode hold
 * text, and they mark a badly formed phone number in red. A login click runs validateInput, then
 * loginWithPassword or loginWithCaptcha. Their Retrofit callbacks either save the session tokens
 * and hand off to LoginNavigator, or load an image challenge into the shared CaptchaDialog, whose
 * confirm callback sends the same request again. Sending a captcha starts a countdown that locks
 * the send button, and EventBus events, activity results, the toolbar and back navigation can also
 * close the screen.
 */
package com.dratetia.libraries.login;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dratetia.clshare.share.ShareManager;
import com.dratetia.libraries.clui.dialog.DialogFactory;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.libraries.login.analytics.LoginAnalytics;
import com.dratetia.libraries.login.api.LoginApi;
import com.dratetia.libraries.login.courier.LoginCourier;
import com.dratetia.libraries.login.event.LoginEvent;
import com.dratetia.libraries.login.model.CaptchaResponse;
import com.dratetia.libraries.login.model.LoginResponse;
import com.dratetia.libraries.login.model.SendCaptchaResponse;
import com.dratetia.libraries.login.session.LoginSessionStore;
import com.dratetia.libraries.login.util.CaptchaDialog;
import com.dratetia.libraries.login.util.LoginMenuHelper;
import com.dratetia.libraries.login.util.LoginNavigator;
import com.dratetia.libraries.login.util.LoginUtils;
import com.dratetia.libraries.login.util.PhoneNumberValidator;
import com.dratetia.libraries.login.util.ThirdPartyLoginChecker;
import com.dratetia.libraries.login.util.ThirdPartyLoginLauncher;
import com.dratetia.libraries.login.util.ToastHelper;
import com.dratetia.support.config.ConfigManager2;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.ClfeedbackCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.privacy.PrivacyUtils;
import com.dratetia.support.common.util.StatusBarUtils;
import cn.branonex.user.storage.AccountStore;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both mode layouts stay in the view tree at once. loginMode decides which fields the watcher,
 * validation and requests read, so each toggle copies the phone number from one mode's field into
 * the other's.
 */
public final class LoginActivity extends LoginBaseActivity implements View.OnClickListener {

    /**
     * 代表登录方式，0代表验证码登录，1代表密码登录
     */
    private byte loginMode;

    /**
     * Container of the captcha-mode fields. FlipAnimation takes its width and height as the pivot
     * for every flip, in both directions.
     */
    private LinearLayout captchaModeLayout;
    private LinearLayout passwordLayout;
    /**
     * Clears phoneEdit, the phone field of password mode.
     */
    private ImageView clearPhoneIcon;
    /**
     * Clears captchaPhoneEdit, the phone field of captcha mode.
     */
    private ImageView clearCaptchaPhoneIcon;
    /**
     * When checked, the password is shown as visible text; when unchecked, it is masked again.
     */
    private CheckBox passwordStateCheck;
    /**
     * Starts checked if the privacy terms were accepted before. validateInput refuses to log in
     * while it is unchecked, and records acceptance when it is checked.
     */
    private CheckBox protocolCheck;
    private TextView protocolText;

    /**
     * Holds the captcha and password layouts. bindViews advances it once when the screen opens in
     * password mode, and toggleLoginMode moves it on every switch.
     */
    private ViewFlipper viewFlipper;

    /**
     * 登录按钮
     */
    private TextView loginButton;
    /**
     * 获取验证码按钮
     */
    private TextView sendCaptchaButton;

    /**
     * 手机号编辑框
     */
    private EditText phoneEdit;
    /**
     * 密码编辑框
     */
    private EditText passwordEdit;
    private TextView forgetPasswordText;

    /**
     * Row around captchaPhoneEdit whose background shows focus, a valid number or an invalid
     * number.
     */
    private View captchaPhoneLayout;
    private EditText captchaPhoneEdit;
    /**
     * Row around captchaEdit whose background turns to a blue stroke while that field has focus.
     */
    private View captchaInputLayout;
    private EditText captchaEdit;
    private TextView cannotReceiveText;

    /**
     * Created in initView and dismissed in onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Shows the "正在登录.." progress and every error tip. initView makes a manual dismissal of it
     * finish the activity.
     */
    private TipDialog tipDialog;

    /**
     * The three third-party buttons route clicks to onClick, which calls ThirdPartyLoginLauncher.
     * updateThirdLoginVisibility has already hidden the disabled ones.
     */
    private View wechatLoginButton;
    private View sinaLoginButton;
    private View qqLoginButton;

    /**
     * Image-captcha dialog. Its input code, image code and token are read and sent with every
     * login and send-captcha request, so answering a server challenge only means sending the same
     * request again.
     */
    private CaptchaDialog loginHelper;

    /**
     * Shared by all four edit fields so that typing in any of them recomputes whether the login
     * button is enabled.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mode 0 needs both the captcha phone and the captcha fields to be non-empty, and mode
            // 1 needs the password phone and the password fields. For any other mode value the
            // button is left unchanged.
            if (loginMode == 0) {
                if (loginButton != null) {
                    loginButton.setEnabled(!TextUtils.isEmpty(String.valueOf(captchaPhoneEdit == null ? null : captchaPhoneEdit.getText()))
                            && !TextUtils.isEmpty(String.valueOf(captchaEdit == null ? null : captchaEdit.getText())));
                }
            } else if (loginMode == 1) {
                if (loginButton != null) {
                    loginButton.setEnabled(!TextUtils.isEmpty(String.valueOf(phoneEdit == null ? null : phoneEdit.getText()))
                            && !TextUtils.isEmpty(String.valueOf(passwordEdit == null ? null : passwordEdit.getText())));
                }
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.cllg_login_activity;
    }

    /**
     * EventBus registration here is paired with the unregister in onDestroy; onEvent receives
     * LoginEvent only between the two.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginAnalytics.logEvent(this, "571_reg_phone", "登陆页面到达");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent runs first so that the getIntent call below reads the phone extra of this new
        // intent rather than the one the activity was created with.
        setIntent(intent);
        if (!TextUtils.isEmpty(intent.getStringExtra("phone"))) {
            // The phone is written into the password-mode field only; the captcha-mode field keeps
            // its text.
            if (phoneEdit != null) {
                phoneEdit.setText(getIntent().getStringExtra("phone"));
            }
        }
    }

    @Override
    public void initView() {
        // Colour 0 with a non-light status bar, plus toolbar padding, so the content sits under a
        // transparent status bar.
        StatusBarUtils.setStatusBarColor(this, 0);
        StatusBarUtils.setStatusBarDarkFont(this, false);
        StatusBarUtils.fitToolbar(this, getToolbar());

        // Created before anything can send a request, because every request reads its code, image
        // and token.
        loginHelper = new CaptchaDialog(this);

        // Only the string "1" selects password mode. "0", null or any other value gives 0, the
        // captcha mode; for example "2" fails the second equals check and falls back to 0.
        String loginStatus = ConfigManager2.getInstance().getCommonValue("qcp_602_login_status");
        loginMode = (byte) (!TextUtils.equals(String.valueOf(0), loginStatus)
                && TextUtils.equals(String.valueOf(1), loginStatus) ? 1 : 0);

        // initToolbar and bindViews both read loginMode, which is why it is computed first.
        initToolbar();

        bindViews();
        updateThirdLoginVisibility();

        // tipDialog is assigned the line before its null check, so the listener is always set.
        progressDialog = new ProgressDialog(this);
        tipDialog = new TipDialog(this);
        if (tipDialog != null) {
            tipDialog.setDismissHandler(new TipDialog.DismissHandler() {
                @Override
                public void handDismiss() {
                    // Closing the tip dialog by hand closes the whole login screen.
                    finish();
                }
            });
        }
        // Prefills the previously used phone into the captcha field and moves focus to the captcha
        // box, so a returning user only types the code.
        String phone = AccountStore.getPrePhone(this);

        if (!TextUtils.isEmpty(phone)) {
            if (captchaPhoneEdit != null) {
                captchaPhoneEdit.setText(phone);
            }

            if (captchaEdit != null) {
                captchaEdit.requestFocus();
            }
        }
        // Page-view analytics are sent only when LoginUtils allows it for this context.
        if (LoginUtils.isAnalyticsEnabled(this)) {
            LoginAnalytics.logEvent(this, "data_page", "login");
        }

    }

    /**
     * Shows a third-party button only when its platform is enabled, and hides the whole
     * third-party section when none is.
     */
    private void updateThirdLoginVisibility() {
        boolean isQQ = ThirdPartyLoginChecker.INSTANCE.isQqEnabled(this);
        boolean isSina = ThirdPartyLoginChecker.INSTANCE.isSinaEnabled(this);
        boolean isWeChat = ThirdPartyLoginChecker.INSTANCE.isWeChatEnabled(this);

        // With all three disabled, the container is hidden and the per-button visibility is never
        // touched.
        if(!(isQQ || isSina || isWeChat)){
            View thirdLoginLayout = findViewById(R.id.cllg_third_login);
            if(thirdLoginLayout != null){
                thirdLoginLayout.setVisibility(View.GONE);
            }
        }else{
            View weixinLayout = findViewById(R.id.cllg_weichat_login_btn);
            if(weixinLayout != null){
                weixinLayout.setVisibility(isWeChat ? View.VISIBLE : View.GONE);
            }

            View sinaLayout = findViewById(R.id.cllg_sina_login_btn);
            if(sinaLayout != null){
                sinaLayout.setVisibility(isSina ? View.VISIBLE : View.GONE);
            }

            View qqLayout = findViewById(R.id.cllg_qq_login_btn);
            if(qqLayout != null){
                qqLayout.setVisibility(isQQ ? View.VISIBLE : View.GONE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the return from a third-party login app.
        ShareManager.getInstance().scheduleTimeout();
        // Logs which login page is on screen each time it becomes visible, using the current mode.
        if (loginMode == 0) {
            LoginAnalytics.logEvent(this, "602_logreg", "验证码登录页");
        } else if (loginMode == 1) {
            LoginAnalytics.logEvent(this, "602_logreg", "密码登录页");
        }
    }

    @Override
    public void onBackPressed() {
        LoginCourier.notifyCancel();
        super.onBackPressed();
    }

    /**
     * Sets up toolbar navigation, the mode-switch menu item and an empty title. Each step fetches
     * the toolbar again and skips itself if it is null.
     */
    private void initToolbar() {
        ClToolbar toolbar = getToolbar();
        if (toolbar != null) {
            // The navigation icon reports a cancellation just as the back button does, then
            // finishes.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginCourier.notifyCancel();
                    finish();
                }
            });
        }

        ClToolbar navToolbar = getToolbar();
        if (navToolbar != null) {
            navToolbar.setNavigationIcon(R.drawable.cllg_login_nav_icon);
        }

        ClToolbar menuToolbar = getToolbar();
        if (menuToolbar != null) {
            Menu menuItems = menuToolbar.getMenu();
            if (null != menuItems) {
                // Adds the single mode-switch item; its first title is replaced below according to
                // loginMode.
                final MenuItem menuItem = LoginMenuHelper.INSTANCE.addLoginMenuItem(menuItems, this, 0, 0, 0,
                        getString(R.string.cllg_login_via_password));
                // If the helper gave the item an action view, clicks land on that view and not on
                // the menu item, so the toggle is wired there; otherwise the plain item listener
                // is used.
                View actionView = menuItem.getActionView();
                if (null != actionView) {
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleLoginMode(menuItem);
                        }
                    });
                } else {
                    menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            toggleLoginMode(item);
                            // Returning false leaves the click unconsumed after the mode has
                            // already been toggled.
                            return false;
                        }
                    });
                }

                // The item's label always names the mode the user can switch to, not the current
                // one: captcha mode shows "via password" and password mode shows "via captcha".
                if (loginMode == 0) {
                    LoginMenuHelper.INSTANCE.setItemTitle(menuItem, R.string.cllg_login_via_password);
                } else if (loginMode == 1) {
                    LoginMenuHelper.INSTANCE.setItemTitle(menuItem, R.string.cllg_login_via_captcha);
                }
            }
        }

        ClToolbar titleToolbar = getToolbar();
        if (titleToolbar != null) {
            // An empty title leaves only the navigation icon and the menu item on the toolbar.
            titleToolbar.setTitle("");
        }

    }

    /**
     * Flips between the two modes. It updates the menu label, logs the page, installs fresh in and
     * out animations on the flipper, carries the phone number across and then moves the flipper.
     * Values of loginMode other than 0 or 1 do nothing.
     */
    private void toggleLoginMode(MenuItem item) {
        if (loginMode == 0) {
            loginMode = 1;
            LoginMenuHelper.INSTANCE.setItemTitle(item, R.string.cllg_login_via_captcha);
            LoginAnalytics.logEvent(this, "602_logreg", "密码登录页");

            if (captchaModeLayout != null) {
                // The true flag makes the rotation and the fade share one interpolator.
                AnimationSet rotateInAnim = new AnimationSet(true);
                // Going to password mode, the entering layout turns from 180 to 0 degrees and the
                // leaving one from 0 to -180, so both keep turning the same way.
                FlipAnimation rotateAnimation = new FlipAnimation(captchaModeLayout, 180, 0);
                // The fade takes 400 ms of the 800 ms flip, so the entering view is fully opaque
                // halfway through and the leaving view has vanished by then.
                rotateAnimation.setDuration(800);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(400);
                rotateInAnim.addAnimation(rotateAnimation);
                rotateInAnim.addAnimation(alphaAnimation);
                if (viewFlipper != null) {
                    viewFlipper.setInAnimation(rotateInAnim);
                }
                rotateAnimation = new FlipAnimation(captchaModeLayout, 0, -180);
                rotateAnimation.setDuration(800);
                alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(400);
                AnimationSet rotateOutAnim = new AnimationSet(true);
                rotateOutAnim.addAnimation(rotateAnimation);
                rotateOutAnim.addAnimation(alphaAnimation);
                if (viewFlipper != null) {
                    viewFlipper.setOutAnimation(rotateOutAnim);
                }

            }

            if (phoneEdit != null) {
                // Copies the number typed in captcha mode so the user need not enter it again in
                // password mode.
                phoneEdit.setText(String.valueOf(captchaPhoneEdit == null ? null : captchaPhoneEdit.getText()));
            }
            if (phoneEdit != null) {
                // Puts the cursor after the copied text so further typing appends to it.
                phoneEdit.setSelection(phoneEdit == null ? 0 : (phoneEdit.getText() == null ? 0 : phoneEdit.getText().length()));
            }
            if (viewFlipper != null) {
                // ViewAnimator wraps around, so from the first child showPrevious moves to the
                // last one.
                viewFlipper.showPrevious();
            }
        } else if (loginMode == 1) {
            loginMode = 0;
            LoginMenuHelper.INSTANCE.setItemTitle(item, R.string.cllg_login_via_password);
            LoginAnalytics.logEvent(this, "602_logreg", "验证码登录页");

            if (captchaModeLayout != null) {
                AnimationSet rotateInAnim = new AnimationSet(true);
                // The reverse switch mirrors the angles: the entering layout turns from -180 to 0
                // and the leaving one from 0 to 180.
                FlipAnimation rotateAnimation = new FlipAnimation(captchaModeLayout, -180, 0);
                rotateAnimation.setDuration(800);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(400);
                rotateInAnim.addAnimation(rotateAnimation);
                rotateInAnim.addAnimation(alphaAnimation);
                if (viewFlipper != null) {
                    viewFlipper.setInAnimation(rotateInAnim);
                }

                rotateAnimation = new FlipAnimation(captchaModeLayout, 0, 180);
                rotateAnimation.setDuration(800);
                alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(400);
                AnimationSet rotateOutAnim = new AnimationSet(true);
                rotateOutAnim.addAnimation(rotateAnimation);
                rotateOutAnim.addAnimation(alphaAnimation);
                if (viewFlipper != null) {
                    viewFlipper.setOutAnimation(rotateOutAnim);
                }
            }

            if (captchaPhoneEdit != null) {
                // Copies the password-mode number back into the captcha field.
                captchaPhoneEdit.setText(String.valueOf(phoneEdit == null ? null : phoneEdit.getText()));
            }
            if (captchaPhoneEdit != null) {
                captchaPhoneEdit.setSelection(captchaPhoneEdit == null ? 0 : (captchaPhoneEdit.getText() == null ? 0 : captchaPhoneEdit.getText().length()));
            }
            if (viewFlipper != null) {
                // Moves the flipper forward to the captcha layout that the initial showNext in
                // bindViews had moved away from.
                viewFlipper.showNext();
            }
        }
    }

    /**
     * Finds every view, attaches listeners and fixes which flipper child is shown first. It must
     * run after loginMode is set and before any text is typed.
     */
    private void bindViews() {
        viewFlipper = (ViewFlipper) findViewById(R.id.cllg_viewflipper_info);
        // Held in final locals so the focus listeners below can recolour the rows around the phone
        // and password fields.
        final View firstLayout = findViewById(R.id.cllg_login_fir_layout);
        final View secondLayout = findViewById(R.id.cllg_login_sec_layout);

        passwordLayout = (LinearLayout) findViewById(R.id.cllg_linearlayout_login_via_password);

        clearPhoneIcon = (ImageView) findViewById(R.id.cllg_clear_iv);
        if (clearPhoneIcon != null) {
            clearPhoneIcon.setOnClickListener(this);
        }
        forgetPasswordText = (TextView) findViewById(R.id.cllg_textview_forget_password);
        if (forgetPasswordText != null) {
            // Html.fromHtml renders the label underlined so it reads as a link.
            forgetPasswordText.setText(Html.fromHtml("<u>忘记密码</u>"));
        }
        if (forgetPasswordText != null) {
            forgetPasswordText.setOnClickListener(this);
        }

        protocolCheck = (CheckBox) findViewById(R.id.cllg_checkbox_agree_protocol);
        if (protocolCheck != null) {
            protocolCheck.setChecked(PrivacyUtils.isPrivacyAgreed(this));
        }
        protocolText = (TextView) findViewById(R.id.cllg_textview_protocol);
        if (protocolText != null) {
            // setMovementMethod is needed for the links inside the protocol text to respond to
            // taps.
            protocolText.setText(PrivacyUtils.getProtocolText(this));
        }
        if (protocolText != null) {
            protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        phoneEdit = (EditText) findViewById(R.id.cllg_phone_et);
        if (phoneEdit != null) {
            phoneEdit.addTextChangedListener(textWatcher);
        }
        if (phoneEdit != null) {
            // Validates the password-mode phone number when focus leaves it and undoes the error
            // marker when focus returns.
            phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String phoneNumber = String.valueOf(phoneEdit == null ? null : phoneEdit.getText());
                    if (hasFocus) {
                        // Strips the red "(手机号码有误)" marker that an earlier focus loss appended, so
                        // the user edits only the digits.
                        if (phoneNumber.contains("(手机号码有误)")) {
                            if (phoneEdit != null) {
                                phoneEdit.setText(phoneNumber.replace("(手机号码有误)", "").trim());
                            }
                        }
                        firstLayout.setBackgroundResource(R.drawable.cllg_shape_round_gray_with_blue_stroke);
                    } else {
                        // Eleven digits, the first 1 or 9 and the second 3 to 9. For example
                        // "13812345678" passes, "12345678901" fails on its second digit and a
                        // ten-digit number fails on length.
                        if (Pattern.matches("[19][3456789]\\d{9}", phoneNumber)) {
                            firstLayout.setBackgroundResource(R.drawable.cllg_shape_round_gray);
                        } else if(TextUtils.isEmpty(phoneNumber)){
                            firstLayout.setBackgroundResource(R.drawable.cllg_shape_round_gray);
                        }else {
                            firstLayout.setBackgroundResource(R.drawable.cllg_shape_round_gray_with_red_stroke);
                            if (phoneEdit != null) {
                                // The error marker is written into the field's own text, in red
                                // through Html. The field then holds more than digits until it
                                // gets focus again.
                                phoneEdit.setText(Html.fromHtml(phoneNumber + "  <font color='#ff6966' size='1px'>(手机号码有误)</font>"));
                            }
                        }
                    }
                    // Recomputed here because setText above may have changed the field without the
                    // mode-1 check having run for the new text.
                    if (loginMode == 1) {
                        if (loginButton != null) {
                            loginButton.setEnabled(!TextUtils.isEmpty(String.valueOf(phoneEdit == null ? null : phoneEdit.getText()))
                                    && !TextUtils.isEmpty(String.valueOf(passwordEdit == null ? null : passwordEdit.getText())));
                        }
                    }
                }
            });
        }

        passwordEdit = (EditText) findViewById(R.id.cllg_password_et);
        if (passwordEdit != null) {
            passwordEdit.addTextChangedListener(textWatcher);
        }
        if (passwordEdit != null) {
            // Only recolours the password row; the password has no validation on focus change.
            passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        secondLayout.setBackgroundResource(R.drawable.cllg_shape_round_gray_with_blue_stroke);
                    } else {
                        secondLayout.setBackgroundResource(R.drawable.cllg_shape_round_gray);
                    }
                }
            });
        }

        loginButton = (TextView) findViewById(R.id.cllg_login_btn);

        if (loginButton != null) {
            loginButton.setOnClickListener(this);
        }
        passwordStateCheck = (CheckBox) findViewById(R.id.cllg_checkbox_password_state);

        if (passwordStateCheck != null) {
            passwordStateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The input type is swapped between visible text and masked password whenever
                    // the checkbox changes.
                    if (isChecked) {
                        if (passwordEdit != null) {
                            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        }
                    } else {
                        if (passwordEdit != null) {
                            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                    // Changing the input type resets the cursor, so it is moved back to the end of
                    // a non-empty password.
                    String password = String.valueOf(passwordEdit == null ? null : passwordEdit.getText());
                    if (!TextUtils.isEmpty(password)) {
                        if (passwordEdit != null) {
                            passwordEdit.setSelection(password.length());
                        }
                    }
                }
            });
        }

        captchaPhoneLayout = findViewById(R.id.cllg_linearlayout_captcha_phone);
        captchaInputLayout = findViewById(R.id.cllg_linearlayout_captcha);
        captchaModeLayout = (LinearLayout) findViewById(R.id.cllg_linearlayout_login_via_captcha);

        captchaPhoneEdit = (EditText) findViewById(R.id.cllg_edittext_phone);
        if (captchaPhoneEdit != null) {
            captchaPhoneEdit.addTextChangedListener(textWatcher);
        }
        if (captchaPhoneEdit != null) {
            // Same validation and error-marker flow as phoneEdit, applied to the captcha-mode
            // phone field and its own row.
            captchaPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String phoneNumber = String.valueOf(captchaPhoneEdit == null ? null : captchaPhoneEdit.getText());
                    if (hasFocus) {
                        if (phoneNumber.contains("(手机号码有误)")) {
                            if (captchaPhoneEdit != null) {
                                captchaPhoneEdit.setText(phoneNumber.replace("(手机号码有误)", "").trim());
                            }
                        }
                        if (captchaPhoneLayout != null) {
                            captchaPhoneLayout.setBackgroundResource(R.drawable.cllg_shape_round_gray_with_blue_stroke);
                        }
                    } else {
                        if (Pattern.matches("[19][3456789]\\d{9}", phoneNumber)) {
                            if (captchaPhoneLayout != null) {
                                captchaPhoneLayout.setBackgroundResource(R.drawable.cllg_shape_round_gray);
                            }
                        } else if(TextUtils.isEmpty(phoneNumber)){
                            if (captchaPhoneLayout != null) {
                                captchaPhoneLayout.setBackgroundResource(R.drawable.cllg_shape_round_gray);
                            }
                        }else {
                            if (captchaPhoneLayout != null) {
                                captchaPhoneLayout.setBackgroundResource(R.drawable.cllg_shape_round_gray_with_red_stroke);
                            }
                            if (captchaPhoneEdit != null) {
                                captchaPhoneEdit.setText(Html.fromHtml(phoneNumber + "  <font color='#ff6966' size='1px'>(手机号码有误)</font>"));
                            }
                        }
                    }
                    // Only mode 0 depends on this field, so only then is the button state
                    // refreshed.
                    if (loginMode == 0) {
                        if (loginButton != null) {
                            loginButton.setEnabled(!TextUtils.isEmpty(String.valueOf(captchaPhoneEdit == null ? null : captchaPhoneEdit.getText()))
                                    && !TextUtils.isEmpty(String.valueOf(captchaEdit == null ? null : captchaEdit.getText())));
                        }
                    }
                }
            });
        }


        captchaEdit = (EditText) findViewById(R.id.cllg_edittext_captcha);
        if (captchaEdit != null) {
            captchaEdit.addTextChangedListener(textWatcher);
        }
        if (captchaEdit != null) {
            // Only recolours the captcha input row on focus change.
            captchaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (captchaInputLayout != null) {
                            captchaInputLayout.setBackgroundResource(R.drawable.cllg_shape_left_round_gray_with_blue_stroke);
                        }
                    } else {
                        if (captchaInputLayout != null) {
                            captchaInputLayout.setBackgroundResource(R.drawable.cllg_shape_left_round_gray);
                        }
                    }
                }
            });
        }

        sendCaptchaButton = (TextView) findViewById(R.id.cllg_textview_send_captcha);
        if (sendCaptchaButton != null) {
            sendCaptchaButton.setOnClickListener(this);
        }
        cannotReceiveText = (TextView) findViewById(R.id.cllg_textview_can_not_receive);
        if (cannotReceiveText != null) {
            // Underlined "收不到?" link that asks for a voice captcha. onClick makes it visible 20
            // seconds after the first SMS request.
            cannotReceiveText.setText(Html.fromHtml("<u>收不到?</u>"));
        }
        if (cannotReceiveText != null) {
            cannotReceiveText.setOnClickListener(this);
        }
        clearCaptchaPhoneIcon = (ImageView) findViewById(R.id.cllg_imageview_clear_captcha_phone);
        if (clearCaptchaPhoneIcon != null) {
            clearCaptchaPhoneIcon.setOnClickListener(this);
        }

        // The flipper starts on the captcha layout, so a password-mode start advances it once.
        if (loginMode == 1) {
            if (viewFlipper != null) {
                viewFlipper.showNext();
            }
        }
        wechatLoginButton = findViewById(R.id.cllg_weichat_login_btn);
        sinaLoginButton = findViewById(R.id.cllg_sina_login_btn);
        qqLoginButton = findViewById(R.id.cllg_qq_login_btn);

        if (wechatLoginButton != null) {
            wechatLoginButton.setOnClickListener(this);
        }
        if (sinaLoginButton != null) {
            sinaLoginButton.setOnClickListener(this);
        }
        if (qqLoginButton != null) {
            qqLoginButton.setOnClickListener(this);
        }

        // Records that the phone-login page needed data, when analytics are enabled.
        if (LoginUtils.isAnalyticsEnabled(this)) {
            LoginAnalytics.logEvent(this, "data_need", "phone_login");
        }

        // A second consent checkbox, separate from protocolCheck, that validateInput also requires
        // before any login.
        privacyCheck = (CheckBox) findViewById(R.id.cllg_checkbox_agree_privacy);
        privacyText = (TextView) findViewById(R.id.cllg_text_privacy);
        privacyText.setText(PrivacyUtils.getPrivacyText(this));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Dispatches all clicks registered in bindViews by comparing the view's identity with each
     * stored field.
     */
    @Override
    public void onClick(View v) {
        if (loginButton == v) {
            // Nothing is sent and the button stays enabled when validation fails, and the tip
            // explains why.
            if (!validateInput()) {
                return;
            }
            if (loginButton != null) {
                // Disabled until the request callback runs, which stops a second tap from sending
                // a duplicate login.
                loginButton.setEnabled(false);
            }
            // Resets the captcha dialog before a fresh attempt, so a new request starts from its
            // reset state.
            hideLoading();

            if (loginMode == 1) {
                loginWithPassword();
            } else if (loginMode == 0) {
                loginWithCaptcha();
            }
        } else if (clearPhoneIcon == v) {
            if (phoneEdit != null) {
                phoneEdit.setText("");
            }
        } else if (forgetPasswordText == v) {
            Intent forgetPasswordIntent = new Intent(v.getContext(), ResetPasswordActivity.class);
            String strPhone = String.valueOf(phoneEdit == null ? null : phoneEdit.getText());
            // The phone is passed on only when the trimmed text is exactly 11 digits. A field that
            // holds the red error marker fails the digit check and is not passed.
            if (!TextUtils.isEmpty(strPhone.trim()) && strPhone.trim().length() == 11 && TextUtils.isDigitsOnly(strPhone.trim())) {
                forgetPasswordIntent.putExtra("phone_number", strPhone.trim());
            }
            startActivity(forgetPasswordIntent);
        } else if (sendCaptchaButton == v) {
            LoginAnalytics.logEvent(this, "602_logreg", "验证码登录_获取验证码");

            // Sending a captcha always uses the captcha-mode phone field and repeats the same
            // empty and pattern checks as validateInput.
            String phoneNumber = String.valueOf(captchaPhoneEdit == null ? null : captchaPhoneEdit.getText());

            if (TextUtils.isEmpty(phoneNumber)) {
                showTip("手机号码不能为空");
                return;
            }

            if (!Pattern.matches("[19][3456789]\\d{9}", phoneNumber)) {
                showTip("手机号码不合法，请重新输入");
                return;
            }
            hideLoading();
            // false requests a text-message captcha; the voice variant is sent from
            // cannotReceiveText.
            sendCaptcha(false);

            // Schedules the "收不到?" link to appear 20 s (20 × 1000 ms) after a send while it is
            // still hidden. Each send made while it is hidden posts another delayed Runnable, and
            // all of them only set it visible.
            if (cannotReceiveText == null || cannotReceiveText.getVisibility() != View.VISIBLE) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cannotReceiveText != null) {
                            cannotReceiveText.setVisibility(View.VISIBLE);
                        }
                    }
                }, 20 * 1000);

            }
        } else if (v == cannotReceiveText) {
            hideLoading();
            // true asks the server for a voice call; its success path skips the countdown.
            sendCaptcha(true);
        } else if (v == clearCaptchaPhoneIcon) {
            if (captchaPhoneEdit != null) {
                captchaPhoneEdit.setText("");
            }
        } else if (v == sinaLoginButton) {
            // Third-party logins are handed to ThirdPartyLoginLauncher; their results come back
            // through onActivityResult and ShareManager.
            ThirdPartyLoginLauncher.INSTANCE.loginSina(this);
        } else if (v == wechatLoginButton) {
            ThirdPartyLoginLauncher.INSTANCE.loginWeChat(this);
        } else if (v == qqLoginButton) {
            ThirdPartyLoginLauncher.INSTANCE.loginQq(this);
        }
    }


    /**
     * Does not touch tipDialog; it only calls reset on the captcha dialog before a new request.
     */
    private void hideLoading() {
        if (loginHelper != null) {
            loginHelper.reset();
        }
    }

    /**
     * Tips shown through here pass false as the second argument to showTip.
     */
    private void showTip(String message) {
        if (tipDialog != null) {
            tipDialog.showError(message, false);
        }
    }

    @Override
    public void finish() {
        // Replaces the exit transition with a slide to the bottom for every way this screen
        // closes.
        super.finish();
        overridePendingTransition(R.anim.cllg_activity_nothing, R.anim.cllg_activity_out_to_bottom);
    }

    /**
     * Checks the fields of the current mode, then both consent checkboxes. It returns false at the
     * first failure after showing a tip that names it.
     */
    private boolean validateInput() {
        if (loginMode == 1) {
            String phoneStr = String.valueOf(phoneEdit == null ? null : phoneEdit.getText());
            if (TextUtils.isEmpty(phoneStr)) {
                showTip("手机号码不能为空");
                return false;
            }

            // Password mode checks the number with PhoneNumberValidator, while captcha mode below
            // uses the local regex.
            if (!PhoneNumberValidator.INSTANCE.isValid(phoneStr)) {
                showTip("手机号码不合法，请重新输入");
                return false;
            }

            String passwordStr = String.valueOf(passwordEdit == null ? null : passwordEdit.getText());
            if (TextUtils.isEmpty(passwordStr)) {
                showTip("密码不能为空");
                return false;
            }

        } else if (loginMode == 0) {
            String phoneNumber = String.valueOf(captchaPhoneEdit == null ? null : captchaPhoneEdit.getText());

            if (TextUtils.isEmpty(phoneNumber)) {
                showTip("手机号码不能为空");
                return false;
            }

            if (!Pattern.matches("[19][3456789]\\d{9}", phoneNumber)) {
                showTip("手机号码不合法，请重新输入");
                return false;
            }

            String captcha = String.valueOf(captchaEdit == null ? null : captchaEdit.getText());
            if (TextUtils.isEmpty(captcha)) {
                showTip("验证码不能为空");
                return false;
            }
        }

        // A checked protocol box has a side effect: acceptance is saved through PrivacyUtils
        // before the privacy box is checked, even if that box then fails.
        if (protocolCheck != null) {
            if (!protocolCheck.isChecked()) {
                showTip("登录前请勾选同意" + getResources().getString(R.string.cllg_protocol_content));
                return false;
            } else {
                PrivacyUtils.acceptPrivacy(this);
            }
        }
        // Both agreements are required; the tip text names the privacy agreement and comes from
        // cllg_login_protocol_tip.
        if (!(privacyCheck.isChecked())) {
            showTip("登录前请勾选同意" + getResources().getString(R.string.cllg_login_protocol_tip));

            return false;
        }
        return true;
    }

    /**
     * Sends phone, password and the captcha dialog's current code, image and ticket. The callback
     * then maps the server's result code to saving the session, showing a ban dialog, presenting
     * an image challenge or showing a tip.
     */
    private void loginWithPassword() {
        if (tipDialog != null) {
            tipDialog.show("正在登录..");
        }
        LoginApi loginApi = ApiFactory.create(LoginApi.class);
        String phoneNumber = String.valueOf(phoneEdit == null ? null : phoneEdit.getText());
        String password = String.valueOf(passwordEdit == null ? null : passwordEdit.getText());
        // These three are empty or stale until a challenge response has filled the dialog; after a
        // challenge they carry the user's answer.
        String inputCode = loginHelper == null ? null : loginHelper.getInputCode();
        String imageCode = loginHelper == null ? null : loginHelper.getImageCode();
        String ticket = loginHelper == null ? null : loginHelper.getToken();
        loginApi.loginByPassword(phoneNumber, password, inputCode, imageCode, ticket).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Re-enabled first so that every branch below, including an early return, leaves
                // the button usable.
                if (loginButton != null) loginButton.setEnabled(true);

                // A response that arrives after the screen is closing is dropped, so no dialog is
                // shown on a dead activity.
                if (isFinishingOrDestroyed()) {
                    return;
                }

                // HTTP errors go through the same cleanup as network failures.
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                LoginResponse info = response.body();
                // Catching Throwable sends a null body or missing data field to onFailure, which
                // hides the tip dialog.
                try {
                    // Code 1 closes the captcha dialog, saves the access token, refresh token and
                    // expiry, then leaves through navigateAfterLogin.
                    if (info.getCode() == 1) {
                        if (loginHelper != null) {
                            loginHelper.dismiss();
                        }
                        LoginSessionStore.saveSession(AccountStore.INSTANCE, LoginActivity.this, info.data.getAc_token(),
                                info.data.getRf_token(), info.data.getExpire());
                        navigateAfterLogin();
                    } else if (info.getCode() == 4180) {

                        // For 4180 both dialogs close first so the notice dialog is the only one
                        // on screen.
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                        if (loginHelper != null) {
                            loginHelper.dismiss();
                        }
                        // The positive button opens the feedback screen through the courier
                        // client, if that client is available.
                        DialogFactory.create(LoginActivity.this)
                                .setTitle("提示")
                                .setMessage("你的账号被系统封禁，如果有疑问可以通过邮箱申诉(support@mail.example)")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("去申诉", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ClfeedbackCourierClient courier = CourierManager.getInstance().getClient(ClfeedbackCourierClient.class);
                                        if (courier != null) {
                                            courier.enterFillFeedbackActivity(LoginActivity.this, null, null, null);
                                        }
                                    }
                                })
                                .create().show();
                    } else if (info.getCode() == 15001) {
                        // For 15001 the server's captcha image URL and ticket are loaded into the
                        // dialog before it refreshes, so the retry sends that ticket.
                        if (loginHelper != null) {
                            loginHelper.setCaptchaUrl(info.getData().getCaptcha_url());
                        }
                        if (loginHelper != null) {
                            loginHelper.setToken(info.getData().getApi_ticket());
                        }
                        String msg = info.getMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastHelper.show(LoginActivity.this, msg);
                        }
                        if (loginHelper != null) {
                            // Confirming the dialog calls loginWithPassword again, which reads the
                            // values now typed into it.
                            loginHelper.show(new CaptchaDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    loginWithPassword();
                                }
                            });
                        }
                        if (loginHelper != null) {
                            loginHelper.refresh();
                        }
                    } else if (info.getCode() == 18001) {
                        // For 18001 the image is refreshed and the message is shown, but the
                        // confirm callback from the earlier challenge stays in place.
                        if (loginHelper != null) {
                            loginHelper.refresh();
                        }
                        if (tipDialog != null) {
                            tipDialog.showTip(info.getMsg());
                        }
                    } else if (info.getCode() == 4) {
                        // For code 4 the captcha dialog closes and only the server's message is
                        // shown.
                        if (loginHelper != null) {
                            loginHelper.dismiss();
                        }
                        if (tipDialog != null) {
                            tipDialog.showTip(info.getMsg());
                        }
                    } else {
                        // Any other code shows the server's message and keeps the captcha dialog
                        // as it was.
                        if (tipDialog != null) {
                            tipDialog.showTip(info.getMsg());
                        }
                    }

                } catch (Throwable e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Restores the button and hides the progress tip, with no message for the user.
                if (loginButton != null) loginButton.setEnabled(true);

                if (tipDialog != null) {
                    tipDialog.hide();
                }

            }
        });
    }

    /**
     * Shared success exit of both login paths. The mode is passed so LoginNavigator can act on how
     * the user signed in.
     */
    private void navigateAfterLogin() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        LoginNavigator.navigate(loginMode, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareManager sees every result, even canceled ones, before the RESULT_OK filter below.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 2 returns a phone number that goes into the password-mode field, with focus
        // moved to the password. Request code 1 closes this screen.
        if (requestCode == 2) {
            if (data != null) {
                String phone = data.getStringExtra("phone");
                if (phoneEdit != null) {
                    phoneEdit.setText(phone);
                }
                if (passwordEdit != null) {
                    passwordEdit.requestFocus();
                }
            }
        } else if (requestCode == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before the dialogs are dismissed; the try block stops a failing dismiss from
        // skipping the timer cleanup below.
        EventBus.getDefault().unregister(this);
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (tipDialog != null) {
                tipDialog.dismiss();
            }

        } catch (Exception ignored) {
        }

        // Cancelling the countdown stops its ticks after destroy; its callbacks would otherwise
        // return early on the finished activity.
        if (countDownTimer != null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

        if (animatorSet != null) {
            animatorSet.cancel();
        }

    }

    /**
     * Captcha-mode counterpart of loginWithPassword. It also sends the city code from
     * AppCourierClient and tells the account store whether the user is new.
     */
    private void loginWithCaptcha() {
        if (tipDialog != null) {
            tipDialog.show("正在登录..");
        }
        // getClient's result is used without a null check, unlike the feedback client elsewhere.
        String cityCode = CourierManager.getInstance().getClient(AppCourierClient.class).getCityCode();
        LoginApi loginApi = ApiFactory.create(LoginApi.class);
        String phoneNumber = String.valueOf(captchaPhoneEdit == null ? null : captchaPhoneEdit.getText());
        String captcha = String.valueOf(captchaEdit == null ? null : captchaEdit.getText());
        String inputCode = loginHelper == null ? null : loginHelper.getInputCode();
        String imageCode = loginHelper == null ? null : loginHelper.getImageCode();
        String ticket = loginHelper == null ? null : loginHelper.getToken();
        // Sends phone, SMS code, city code and the captcha dialog's current code, image and
        // ticket.
        loginApi.loginByCaptcha(phoneNumber, captcha, cityCode, inputCode, imageCode, ticket).enqueue(new Callback<CaptchaResponse>() {
            @Override
            public void onResponse(Call<CaptchaResponse> call, Response<CaptchaResponse> response) {
                // Re-enabled before the result is examined so any outcome leaves the button
                // usable.
                if (loginButton != null) loginButton.setEnabled(true);

                if (response.isSuccessful()) {
                    CaptchaResponse captcha = response.body();
                    try {
                        if (captcha.getCode() == 1) {
                            // Code 1 saves the access token, refresh token and expiry exactly as
                            // the password path does.
                            LoginSessionStore.saveSession(AccountStore.INSTANCE, LoginActivity.this, captcha.getData().getAc_token(),
                                    captcha.getData().getRf_token(), captcha.getData().getExpire());
                            // The new-user flag goes to AccountStore.setDefaultNick before
                            // navigating away.
                            AccountStore.setDefaultNick(LoginActivity.this, captcha.getData().isNew_user());
                            navigateAfterLogin();
                        } else if (captcha.getCode() == 4180) {
                            // The ban branch dismisses only the tip dialog here, not the captcha
                            // dialog.
                            if (tipDialog != null) {
                                tipDialog.dismiss();
                            }
                            DialogFactory.create(LoginActivity.this)
                                    .setTitle("提示")
                                    .setMessage("你的账号被系统封禁，如果有疑问可以通过邮箱申诉(support@mail.example)")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("去申诉", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ClfeedbackCourierClient courier = CourierManager.getInstance().getClient(ClfeedbackCourierClient.class);
                                            if (courier != null) {
                                                courier.enterFillFeedbackActivity(LoginActivity.this, null, null, null);
                                            }
                                        }
                                    })
                                    .create().show();
                        } else if (captcha.getCode() == 15001) {
                            // The image challenge is handled as in the password path, except that
                            // confirming retries loginWithCaptcha.
                            if (loginHelper != null) {
                                loginHelper.setCaptchaUrl(captcha.getData().getCaptcha_url());
                            }
                            if (loginHelper != null) {
                                loginHelper.setToken(captcha.getData().getApi_ticket());
                            }
                            String msg = captcha.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastHelper.show(LoginActivity.this, msg);
                            }
                            if (loginHelper != null) {
                                loginHelper.show(new CaptchaDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loginWithCaptcha();
                                    }
                                });
                            }
                            if (loginHelper != null) {
                                loginHelper.refresh();
                            }
                        } else {
                            // Every other code clears the typed SMS code so the user must enter it
                            // again, then shows the server message.
                            if (captchaEdit != null) {
                                captchaEdit.setText("");
                            }
                            if (tipDialog != null) {
                                tipDialog.showTip(captcha.getMsg());
                            }
                        }
                    } catch (Throwable e) {
                        onFailure(call, e);
                    }
                } else {
                    // HTTP errors fall into the same handling as network failures.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<CaptchaResponse> call, Throwable t) {
                if (loginButton != null) loginButton.setEnabled(true);

                if (tipDialog != null) {
                    tipDialog.hide();
                }
            }
        });
    }

    /**
     * Requests a captcha for the captcha-mode phone number, by SMS when isVoice is false and by
     * voice call when it is true. The captcha dialog's fields are sent so the request can pass an
     * image challenge.
     */
    private void sendCaptcha(final boolean isVoice) {
        LoginApi loginApi = ApiFactory.create(LoginApi.class);
        String phoneNumber = String.valueOf(captchaPhoneEdit == null ? null : captchaPhoneEdit.getText());
        String inputCode = loginHelper == null ? null : loginHelper.getInputCode();
        String imageCode = loginHelper == null ? null : loginHelper.getImageCode();
        String ticket = loginHelper == null ? null : loginHelper.getToken();
        // The last argument encodes the channel: 1 for voice, 0 for text.
        loginApi.requestCaptcha(phoneNumber, inputCode, imageCode, ticket, isVoice ? 1 : 0).enqueue(new Callback<SendCaptchaResponse>() {
            @Override
            public void onResponse(Call<SendCaptchaResponse> call, Response<SendCaptchaResponse> response) {
                // Results that arrive after the screen is closing are ignored.
                if (isFinishingOrDestroyed()) {
                    return;
                }

                if (response.isSuccessful()) {
                    SendCaptchaResponse captcha = response.body();
                    try {
                        if (captcha.getCode() == 1) {
                            // On success the captcha dialog closes and focus moves to the code box
                            // so the user can type the received code.
                            if (loginHelper != null) {
                                loginHelper.dismiss();
                            }
                            if (captchaEdit != null) {
                                captchaEdit.requestFocus();
                            }
                            if (isVoice) {
                                Toast.makeText(LoginActivity.this, "发送成功,请注意接听来电", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_LONG).show();
                            }
                            // Only SMS sends start the countdown. A positive server interval
                            // replaces captchaCountdown first; zero, a negative value or missing
                            // data keep the last value.
                            if (!isVoice) {
                                if (captcha.getData() != null && captcha.getData().getGet_captcha_interval() > 0) {
                                    captchaCountdown = captcha.getData().getGet_captcha_interval();
                                }
                                startCountdown();
                            }
                        } else if (captcha.getCode() == 15001) {
                            // A challenge loads the captcha image and ticket, and confirming
                            // resends with the same channel that was first requested.
                            if (loginHelper != null) {
                                loginHelper.setCaptchaUrl(captcha.getData().getCaptcha_url());
                            }
                            if (loginHelper != null) {
                                loginHelper.setToken(captcha.getData().getApi_ticket());
                            }
                            String msg = captcha.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastHelper.show(LoginActivity.this, msg);
                            }
                            if (loginHelper != null) {
                                loginHelper.show(new CaptchaDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        sendCaptcha(isVoice);
                                    }
                                });
                            }
                            if (loginHelper != null) {
                                loginHelper.refresh();
                            }
                        } else {
                            // Other codes show the server message only when it is non-empty.
                            String message = captcha.getMsg();
                            if (!TextUtils.isEmpty(message)) {
                                showTip(message);
                            }
                        }
                    } catch (Exception e) {
                        onFailure(call, e);
                    }
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<SendCaptchaResponse> call, Throwable t) {
                if (sendCaptchaButton != null) {
                    sendCaptchaButton.setEnabled(true);
                }
                ToastHelper.show(LoginActivity.this, "网络错误");
            }
        });
    }

    /**
     * Starts the resend lockout. The send button is disabled and shows the remaining seconds until
     * the timer ends, and a timer that is already running is left alone.
     */
    private void startCountdown() {
        // Guard against stacking timers when two sends succeed close together.
        if (captchaCounting) {
            return;
        }
        // Total length is captchaCountdown seconds with a tick each second; with the default 60
        // that is 60,000 ms in 1,000 ms steps.
        countDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(captchaCountdown), TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFinishingOrDestroyed()) {
                    return;
                }

                // Conversion truncates, so 59,400 ms remaining is shown as 59.
                long second = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                if (sendCaptchaButton != null) {
                    sendCaptchaButton.setText(getString(R.string.cllg_second_count_down, String.valueOf(second)));
                }
            }

            @Override
            public void onFinish() {
                // The flag is cleared only when the timer finishes on a live activity, so the
                // button returns to "send" only then.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (sendCaptchaButton != null) {
                    sendCaptchaButton.setText(getString(R.string.cllg_send_captcha));
                }
                if (sendCaptchaButton != null) {
                    sendCaptchaButton.setEnabled(true);
                }
                captchaCounting = false;
            }
        };
        if (countDownTimer != null) {
            countDownTimer.start();
        }
        // Set right after start so the guard above blocks any later call until onFinish.
        captchaCounting = true;

        if (sendCaptchaButton != null) {
            // Shows the full count at once, for example "60", instead of waiting for the first
            // tick.
            sendCaptchaButton.setText(getString(R.string.cllg_second_count_down, String.valueOf(captchaCountdown)));
        }
        if (sendCaptchaButton != null) {
            sendCaptchaButton.setEnabled(false);
        }
    }

    /**
     * 绕 Y 轴翻转并伴随 Z 轴位移的切换动画
     */
    private static final class FlipAnimation extends Animation {
        /**
         * Start and end angles of the Y-axis turn, applied only during the middle 60% of the
         * animation.
         */
        private final float fromDegrees;
        private final float toDegrees;
        /**
         * Size source for the pivot; captchaModeLayout is always passed, even when the flipper
         * animates the other child.
         */
        private final View view;
        private float centerX;
        private float centerY;
        private Camera camera;

        /**
         * Stores the view and angles only; the pivot and Camera are created later in initialize.
         */
        public FlipAnimation(View view, float fromDegrees, float toDegrees) {
            this.view = view;
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The pivot is half of the stored view's current size, shifted right by one. For a 720
            // × 400 view it is (360, 200), whatever width and height are passed in.
            centerX = view.getWidth() >> 1;
            centerY = view.getHeight() >> 1;
            // A new Camera per initialize, so each run starts from an unmodified camera.
            camera = new Camera();
        }

        /**
         * Splits the animation into three phases by interpolated time: push the view away along Z,
         * rotate at full depth, then bring it back. Rotation is applied only in the middle phase.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float cx = centerX;
            final float cy = centerY;
            final float from = fromDegrees;
            final float to = toDegrees;
            final Matrix matrix = t.getMatrix();
            final Camera cam = camera;
            if (cam != null) {
                // save and restore around the camera steps keep the translation and rotation of
                // one frame from adding to the next.
                cam.save();
                if (interpolatedTime >= 0 && interpolatedTime < 0.2f) {
                    // Depth rises along a sine: at t = 0 it is 0, and at t = 0.2 the product is
                    // about 1.5708 with a sine of 1, giving 400.
                    cam.translate(0.0F, 0.0F, (float) (400 * Math.sin(interpolatedTime * 7.853981633974483)));
                } else if (interpolatedTime >= 0.2 && interpolatedTime <= 0.8) {
                    cam.translate(0.0F, 0.0F, 400F);
                    // Maps t from 0.2 to 0.8 onto the full turn: t = 0.2 gives (5·0.2 − 1)/3 = 0,
                    // so from; t = 0.5 gives 0.5, halfway; t = 0.8 gives 1, so to.
                    float degrees = from + (to - from) * (5 * interpolatedTime - 1) / 3;
                    cam.rotateY(degrees);
                } else {
                    // Depth falls back along a cosine: at t = 0.8 the product is about 6.2832 with
                    // a cosine of 1, giving 400, and at t = 1 it is about 7.854 with a cosine of
                    // 0, bringing the view back to depth 0.
                    cam.translate(0.0F, 0.0F, (float) (400 * Math.abs(Math.cos(interpolatedTime * 7.853981633974483))));
                }
                // Copies the camera's 3D projection into the frame's matrix before the camera
                // state is restored.
                cam.getMatrix(matrix);
                cam.restore();
            }
            // Moving the origin to the pivot before the projection and back after makes the view
            // turn about its centre instead of its top-left corner.
            matrix.preTranslate(-cx, -cy);
            matrix.postTranslate(cx, cy);
        }
    }

    /**
     * Static entry point that other code uses to open the screen through
     * LoginActivity.Companion.start.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            Intent intent = new Intent(context, LoginActivity.class);
            // Callers that are not an Activity get an extra flag on the intent before it is
            // started.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Static, so an interval received from the server keeps applying to later countdowns, even in
     * new instances of this activity.
     */
    private static int captchaCountdown = 60;
    private CheckBox privacyCheck;
    private TextView privacyText;
    private AnimatorSet animatorSet;
    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private CountDownTimer countDownTimer;
    /**
     * True from the start of startCountdown until onFinish; it blocks a second timer.
     */
    private boolean captchaCounting;

    public static final Companion Companion = new Companion();

    @Subscribe
    public final void onEvent(LoginEvent event) {
        if (event.type == 1) {
            this.finish();
        }

    }
}
