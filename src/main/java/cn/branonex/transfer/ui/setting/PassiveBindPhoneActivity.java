/*
 * Runs a three-step flow to bind a phone number to the signed-in account, using a ViewFlipper
 * whose children are phone entry (0), image code (1) and SMS code entry (2). A valid number leads
 * to requestCaptcha, which either moves to the code pane and starts a resend countdown, or asks
 * for an image code first. Image-code answers come back through the imageCode, captchaCookie and
 * apiTicket fields and are sent with the next request. A completed SMS code starts a chain of
 * three calls: verifyPhoneCaptcha, then bindPhone, then bindUserPhone, which stores a user id,
 * broadcasts success and finishes. Every network callback first checks isActivityDead so that
 * views are not touched after the activity has gone.
 */
package cn.branonex.transfer.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.branonex.transfer.R;
import cn.branonex.transfer.api.DratetiaService;
import cn.branonex.transfer.api.PassportApi;
import cn.branonex.transfer.api.WelfareApi;
import cn.branonex.transfer.extra.glide.OkHttpStringLoader;
import cn.branonex.transfer.model.ApiResponseBase;
import cn.branonex.transfer.model.SendCodeResponse;
import cn.branonex.transfer.model.dratetia.UserInfo;
import cn.branonex.transfer.model.dratetia.LoginInfo;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;
import cn.branonex.transfer.ui.BaseActivity;
import cn.branonex.transfer.ui.login.captcha.CaptchaController;
import cn.branonex.transfer.ui.login.widget.VerificationCodeInput;
import cn.branonex.transfer.utils.BindManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.libraries.clui.tips.toast.TipsToast;
import com.dratetia.support.network.ApiFactory;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Every close or cancel path calls BindManager.cancelLogin, and onDestroy always clears the login
 * state, so leaving in any way resets the bind session.
 */
public class PassiveBindPhoneActivity extends BaseActivity {
    /**
     * String.matches needs the whole text to fit, so only 11 digits pass: a 1 or 9, then one of 3,
     * 4, 5, 7, 8 or 9, then nine more. For example "13812345678" passes, and "1381234567" (ten
     * digits) or "12812345678" fail.
     */
    private static final String PHONE_NUMBER_PATTERN = "[19][345789]\\d{9}";

    /**
     * Static, so an interval taken from a server response lasts beyond this instance and is used
     * by later bind screens in the same process.
     */
    private static int secondsPerCaptcha = 60;

    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private CountDownTimer countDownTimer;
    private ViewFlipper flipper;
    private ImageView closeButton;
    private EditText phoneEdit;
    private TextView nextButton;
    private ImageView imageCodeCloseButton;
    private ImageView imageCodeView;
    private EditText imageCodeEdit;
    private TextView imageCodeOkButton;
    private ImageView captchaCancelButton;
    private TextView phoneHintText;
    private TextView refreshCaptchaButton;
    private TextView countdownText;
    private TextView voiceCaptchaButton;
    private VerificationCodeInput captchaInput;
    private ProgressBar captchaProgress;

    /**
     * True while a countdown runs. It stops startCountdown from starting a second timer.
     */
    private boolean counting = false;
    /**
     * apiTicket and captchaUrl come from a 15001 response, and captchaCookie from the image
     * response header. All three go back on the next sendCaptcha call.
     */
    private String apiTicket, captchaUrl, captchaCookie;
    /**
     * The text the user typed on the image-code pane. It is null whenever a fresh SMS request
     * should not carry an image answer.
     */
    private String imageCode;

    public static void start(Context context) {
        Intent intent = new Intent(context, PassiveBindPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_passive_bind_phone;
    }

    @Override
    protected void init() {
        initViews();
        doNothing();
    }

    private void initViews() {
        flipper = findViewById(R.id.passive_bind_phone_vf);
        closeButton = findViewById(R.id.passive_bind_close_iv);
        closeButton.setOnClickListener(this);
        phoneEdit = findViewById(R.id.passive_bind_phone_number_et);
        // On blur, a non-empty invalid number gets a red outline and a red error suffix added to
        // the text. On focus, that suffix is stripped again so the user edits only the digits.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String content = phoneEdit.getText().toString();
                if (hasFocus) {
                    // The suffix has to go before editing, because with it the text can never
                    // match PHONE_NUMBER_PATTERN.
                    if (content.contains("(手机号码有误)")) {
                        String phoneNumber = content.replace("(手机号码有误)", "").trim();
                        phoneEdit.setText(phoneNumber);
                        phoneEdit.setSelection(phoneNumber.length());
                    }
                    phoneEdit.setBackgroundResource(R.drawable.shape_round_gray);
                } else {
                    // Empty text is not treated as an error. Only non-empty text that fails the
                    // pattern gets the red outline.
                    if (content.matches(PHONE_NUMBER_PATTERN)) {
                        phoneEdit.setBackgroundResource(R.drawable.shape_round_gray);
                    } else if (!TextUtils.isEmpty(content)) {
                        phoneEdit.setBackgroundResource(R.drawable.shape_round_gray_with_red_stroke);
                        // Html.fromHtml styles the suffix in red. The visible text becomes
                        // "<number>  (suffix)".
                        CharSequence errorTip = Html.fromHtml(content + "  " + "<font color='#ff6966' size='1px'>" + "(手机号码有误)" + "</font>");
                        phoneEdit.setText(errorTip);
                    } else {
                        phoneEdit.setBackgroundResource(R.drawable.shape_round_gray);
                    }
                }
            }
        });
        nextButton = findViewById(R.id.passive_bind_next_tv);
        nextButton.setOnClickListener(this);
        // Focus reaching the next button also triggers validation and sending, just like a click.
        nextButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    validatePhoneAndSend();
                }
            }
        });
        imageCodeCloseButton = findViewById(R.id.passive_bind_image_code_close_iv);
        imageCodeCloseButton.setOnClickListener(this);
        imageCodeView = findViewById(R.id.passive_bind_image_code_iv);
        imageCodeEdit = findViewById(R.id.passive_bind_image_code_et);
        imageCodeOkButton = findViewById(R.id.passive_bind_image_code_ok_tv);
        captchaCancelButton = findViewById(R.id.passive_bind_captcha_cancel_iv);
        captchaCancelButton.setOnClickListener(this);
        phoneHintText = findViewById(R.id.passive_bind_phone_tv);
        refreshCaptchaButton = findViewById(R.id.passive_bind_refresh_captcha_tv);
        refreshCaptchaButton.setOnClickListener(this);
        countdownText = findViewById(R.id.passive_bind_countdown_tv);
        voiceCaptchaButton = findViewById(R.id.passive_bind_voice_captcha_tv);
        voiceCaptchaButton.setOnClickListener(this);
        captchaInput = findViewById(R.id.passive_bind_captcha);
        captchaProgress = findViewById(R.id.passive_bind_captcha_progress);
        // Entering a full code hides the input behind a progress bar. resetCaptchaInput undoes
        // this on any failure later in the bind chain.
        captchaInput.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                // The image code, cookie and ticket from an earlier send step are dropped once the
                // SMS code is in.
                imageCode = captchaCookie = apiTicket = null;
                captchaInput.setVisibility(View.GONE);
                captchaProgress.setVisibility(View.VISIBLE);
                verifyPhoneCaptcha();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three close or cancel icons share one path, so whichever pane is showing, the same
        // bind cancellation happens.
        switch (v.getId()) {
            case R.id.passive_bind_close_iv:
            case R.id.passive_bind_image_code_close_iv:
            case R.id.passive_bind_captcha_cancel_iv:
                BindManager.getInstance().cancelLogin();
                finish();
                break;
            case R.id.passive_bind_next_tv:
                validatePhoneAndSend();
                break;
            case R.id.passive_bind_refresh_captcha_tv:
                // Clearing the image-code state first makes a refresh or voice request go out
                // without the earlier answer. If the server still wants an image code, it replies
                // 15001 again.
                imageCode = captchaCookie = apiTicket = null;
                requestCaptcha(false);
                break;
            case R.id.passive_bind_voice_captcha_tv:
                imageCode = captchaCookie = apiTicket = null;
                requestCaptcha(true);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the raw text of phoneEdit, so a number still carrying the red error suffix fails here
     * and shows a tip.
     */
    private void validatePhoneAndSend() {
        String phone = phoneEdit.getText().toString();
        if (phone.matches(PHONE_NUMBER_PATTERN)) {
            requestCaptcha(false);
        } else {
            TipsToast.show(this, "请输入正确的手机号码");
        }
    }

    @Override
    public void onBackPressed() {
        // cancelLogin runs after the default back handling, which finishes the activity.
        super.onBackPressed();
        BindManager.getInstance().cancelLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit, including a successful bind.
        BindManager.getInstance().clearLoginState(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * isVoice selects the last argument, 1 for a voice call and 0 for SMS. The other arguments are
     * the current phone text and whatever image-code state is held.
     */
    private void requestCaptcha(final boolean isVoice) {
        PassportApi service = ApiFactory.create(PassportApi.class);
        // The response code picks the path. 1 moves to the code pane and starts the countdown.
        // 15001 asks for an image code. 18005 shows a message that closes the screen. Any other
        // code shows its message in a dialog.
        service.getSmsCaptcha(phoneEdit.getText().toString(), imageCode, captchaCookie, apiTicket, isVoice ? 1 : 0).enqueue(new Callback<SendCodeResponse>() {
            @Override
            public void onResponse(Call<SendCodeResponse> call, retrofit2.Response<SendCodeResponse> response) {
                if (isActivityDead()) {
                    return;
                }
                // When response.isSuccessful() is false, the response goes to onFailure with a null
                // throwable, so the user sees the same retry tip as for a network error.
                if (response.isSuccessful()) {
                    SendCodeResponse resp = response.body();
                    if (resp.getCode() == 1) {
                        if (isVoice) {
                            TipsToast.show(PassiveBindPhoneActivity.this, "发送成功,请注意接听来电");
                        }
                        String phoneNumber = phoneEdit.getText().toString();
                        // Splits the number 3-4-rest. For example, 13812345678 becomes
                        // "138-1234-5678".
                        String hint = "已发送至" + phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 7) + "-" + phoneNumber.substring(7);
                        phoneHintText.setText(hint);
                        // Going forward from pane 0 or 1 slides left, from pane 2 there is no
                        // animation, and any higher index slides back to the right.
                        switch (flipper.getDisplayedChild()) {
                            case 0:
                            case 1:
                                flipper.setOutAnimation(AnimationUtils.loadAnimation(PassiveBindPhoneActivity.this, R.anim.activity_slide_out_left));
                                flipper.setInAnimation(AnimationUtils.loadAnimation(PassiveBindPhoneActivity.this, R.anim.activity_slide_in_right));
                                break;
                            case 2:
                                break;
                            default:
                                flipper.setOutAnimation(AnimationUtils.loadAnimation(PassiveBindPhoneActivity.this, R.anim.activity_slide_out_right));
                                flipper.setInAnimation(AnimationUtils.loadAnimation(PassiveBindPhoneActivity.this, R.anim.activity_slide_in_left));
                                break;
                        }
                        // The code input is cleared only when arriving from another pane. A resend
                        // while already on pane 2 keeps what has been typed.
                        if (flipper.getDisplayedChild() != 2) {
                            captchaInput.clearCode();
                            flipper.setDisplayedChild(2);
                        }
                        // Only SMS responses with a positive interval change the countdown length.
                        // Voice sends keep the current value, which starts at 60.
                        if (!isVoice && resp.getData() != null && resp.getData().getGet_captcha_interval() > 0) {
                            secondsPerCaptcha = resp.getData().getGet_captcha_interval();
                        }
                        startCountdown();
                        // The voice option appears 20 seconds after the first successful send. It
                        // stays visible from then on, so later sends do not schedule it again.
                        if (voiceCaptchaButton.getVisibility() != View.VISIBLE) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    voiceCaptchaButton.setVisibility(View.VISIBLE);
                                }
                            }, 20 * 1000);
                        }
                    } else if (resp.getCode() == 15001) {
                        // an image code has to be entered before the SMS code is sent
                        captchaUrl = resp.getData().getCaptcha_url();
                        // The ticket is sent back with the image answer so the server can link the
                        // two requests.
                        apiTicket = resp.getData().getApi_ticket();

                        String tips = resp.getMsg();
                        if (!TextUtils.isEmpty(tips)) {
                            TipsToast.show(PassiveBindPhoneActivity.this, tips);
                        }
                        // Confirming re-sends as SMS using the stored ticket, the typed imageCode
                        // and the cookie caught by loadImageCode.
                        showImageCodeDialog(new CaptchaController.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                requestCaptcha(false);
                                imageCodeOkButton.setTag(null);
                            }
                        });
                    } else if (resp.getCode() == 18005) {
                        // With no message, code 18005 does nothing visible. With a message, the
                        // dialog finishes the activity when it is dismissed.
                        String tips = resp.getMsg();
                        if (!TextUtils.isEmpty(tips)) {
                            tipDialog.showMessage(tips, true);
                            tipDialog.setOnDismissListener(() -> finishActivity());
                        }
                    } else {
                        // Unknown codes with an empty message are silently ignored.
                        String text = resp.getMsg();
                        if (!TextUtils.isEmpty(text)) {
                            tipDialog.showMessage(text);
                        }
                    }
                } else {
                    // onFailure is reused here, so a non-success HTTP status and a failed call end
                    // in the same retry tip.
                    onFailure(call, null);
                }
            }

            private void finishActivity() {
                finish();
            }

            @Override
            public void onFailure(Call<SendCodeResponse> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                TipsToast.show(PassiveBindPhoneActivity.this, "请重试");
            }
        });
    }

    /**
     * Moving to pane 1 from pane 0 slides left. From pane 2, or any other index, it slides right.
     * The listener is set again on every call, so only the latest confirm action runs.
     */
    private void showImageCodeDialog(final CaptchaController.OnConfirmListener listener) {
        switch (flipper.getDisplayedChild()) {
            case 0:
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_slide_out_left));
                flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_slide_in_right));
                break;
            case 1:
                break;
            case 2:
            default:
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_slide_out_right));
                flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_slide_in_left));
                break;
        }
        // Switching only when the pane changes avoids replaying the animation when the image pane
        // is already showing.
        if (flipper.getDisplayedChild() != 1) {
            flipper.setDisplayedChild(1);
        }
        // The typed text is saved to imageCode before the empty check, so an empty entry leaves
        // imageCode set to "".
        imageCodeOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCode = imageCodeEdit.getText().toString();
                // An empty entry shows a notice and does not call the listener.
                if (TextUtils.isEmpty(imageCode)) {
                    TipsToast.show(getApplicationContext(), "请输入输入图形码");
                } else {
                    listener.onConfirm();
                    // The field is cleared after confirming, so the next image challenge starts
                    // empty.
                    imageCodeEdit.setText("");
                }
            }
        });
        loadImageCode();
    }

    /**
     * Loads captchaUrl through OkHttpStringLoader. The loader's listener reads the image-code
     * cookie from the raw response, and the bitmap target shows the image.
     */
    private void loadImageCode() {
        Glide.with(this).using(new OkHttpStringLoader().setListener(new OkHttpStringLoader.ResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (isActivityDead()) {
                    return;
                }
                // the image code session comes back in the ImageCode cookie
                String captchaCookie = null;
                try {
                    // Takes the first cookie pair and removes its name. For example
                    // "ImageCode=abc; Path=/" gives "abc". A missing header throws, the exception
                    // is swallowed, and the local value stays null.
                    captchaCookie = response.header("Set-Cookie").split(";")[0].replace("ImageCode=", "");
                } catch (Throwable ignored) {
                }
                // The field is overwritten only when a value was found, so a response without the
                // cookie keeps the earlier one.
                if (!TextUtils.isEmpty(captchaCookie)) {
                    PassiveBindPhoneActivity.this.captchaCookie = captchaCookie;
                }
            }
        })).load(captchaUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).override(200, 100).dontAnimate().into(new SimpleTarget<Bitmap>() {
            // The bitmap is shown only if the view exists and the activity is still alive.
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                if (resource != null && imageCodeView != null && !isActivityDead()) {
                    imageCodeView.setImageBitmap(resource);
                }
            }
        });
    }

    /**
     * A call while a countdown runs does nothing, so a resend does not reset the remaining time.
     */
    private void startCountdown() {
        // counting is cleared only in onFinish. A timer cancelled in onDestroy leaves it true, but
        // that instance is gone by then.
        if (counting) {
            return;
        }
        // Total time is secondsPerCaptcha in milliseconds, with a tick each second. With 60, the
        // first tick reports about 59, because the label for 60 is set before start().
        countDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(secondsPerCaptcha), TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isActivityDead()) {
                    return;
                }
                // toSeconds rounds down, so 59 800 ms left shows as 59.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                refreshCaptchaButton.setVisibility(View.GONE);
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setText(getString(R.string.second_count_down, String.valueOf(seconds)));
            }

            @Override
            public void onFinish() {
                if (isActivityDead()) {
                    return;
                }
                // Releasing the flag here lets the next successful send start a new countdown, and
                // the refresh button comes back.
                counting = false;
                refreshCaptchaButton.setVisibility(View.VISIBLE);
                countdownText.setVisibility(View.GONE);
            }
        };
        // The label is set before start(), so the full count shows at once rather than after the
        // first tick.
        refreshCaptchaButton.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(getString(R.string.second_count_down, String.valueOf(secondsPerCaptcha)));
        countDownTimer.start();
        counting = true;
    }

    /**
     * Brings back an empty code input in place of the progress bar, so the user can type the code
     * again after any failed step.
     */
    private void resetCaptchaInput() {
        captchaInput.clearCode();
        captchaInput.setVisibility(View.VISIBLE);
        captchaProgress.setVisibility(View.GONE);
    }

    /**
     * Sends the typed code with the current phone text. A code of 1 leads to bindPhone, and
     * anything else resets the input and shows the server message, if there is one.
     */
    private void verifyPhoneCaptcha() {
        String captcha = captchaInput.getCaptchaCode();
        String phone = phoneEdit.getText().toString();

        DratetiaService service = ApiFactory.create(DratetiaService.class);
        service.bindPhone(phone, captcha).enqueue(new Callback<ApiResponseBase>() {
            @Override
            public void onResponse(Call<ApiResponseBase> call, retrofit2.Response<ApiResponseBase> response) {
                if (isActivityDead()) {
                    return;
                }
                if (response.isSuccessful()) {
                    ApiResponseBase respBody = response.body();
                    // Success is code 1 here. The message is shown, then the user info is fetched
                    // to find out which phone is now bound.
                    if (respBody.getCode() == 1) {
                        TipsToast.show(PassiveBindPhoneActivity.this, "绑定成功");
                        bindPhone();
                    } else {
                        // A failure with an empty message resets the input without showing a tip.
                        resetCaptchaInput();
                        String text = respBody.getMsg();
                        if (!TextUtils.isEmpty(text)) {
                            TipsToast.show(PassiveBindPhoneActivity.this, text);
                        }
                    }
                } else {
                    resetCaptchaInput();
                    TipsToast.show(PassiveBindPhoneActivity.this, "请求出错，请重试");
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBase> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                resetCaptchaInput();
                TipsToast.show(PassiveBindPhoneActivity.this, "请求出错，请重试");
            }
        });
    }

    /**
     * Fetches the user info after a successful bind. Only code 1 with data continues to
     * bindUserPhone, and any other code resets the input with the server message or a retry tip.
     */
    private void bindPhone() {
        DratetiaService service = ApiFactory.create(DratetiaService.class);
        service.getLoginInfo().enqueue(new Callback<LoginInfo>() {
            @Override
            public void onResponse(Call<LoginInfo> call, retrofit2.Response<LoginInfo> response) {
                if (isActivityDead()) {
                    return;
                }
                if (response.isSuccessful()) {
                    LoginInfo respBody = response.body();
                    // A success code with null data is treated as a failure and takes one of the
                    // two branches below.
                    if (respBody.getCode() == 1 && (respBody.getData() != null)) {
                        UserInfo userInfo = respBody.getData();
                        bindUserPhone(userInfo);
                    } else if (!TextUtils.isEmpty(respBody.getMsg())) {
                        resetCaptchaInput();
                        TipsToast.show(PassiveBindPhoneActivity.this, respBody.getMsg());
                    } else {
                        resetCaptchaInput();
                        TipsToast.show(PassiveBindPhoneActivity.this, "请求出错，请重试");
                    }
                } else {
                    resetCaptchaInput();
                    TipsToast.show(PassiveBindPhoneActivity.this, "请求出错，请重试");
                }
            }

            @Override
            public void onFailure(Call<LoginInfo> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                resetCaptchaInput();
                TipsToast.show(PassiveBindPhoneActivity.this, "请求出错，请重试");
            }
        });
    }

    /**
     * Looks up the welfare account by the phone number from the fetched user info, not the typed
     * one. It reads the raw JSON, where success is code 1.
     */
    private void bindUserPhone(UserInfo userInfo) {
        WelfareApi welfareService = ApiFactory.create(WelfareApi.class);
        welfareService.exchangeUserId(userInfo.getPhone()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (isActivityDead()) {
                    return;
                }
                try {
                    if (response.isSuccessful()) {
                        JsonObject respBody = response.body();
                        // A missing "code", "data" or "userId" field, or one of the wrong type,
                        // throws. The catch below turns that into the usual reset and retry tip.
                        int code = respBody.get("code").getAsInt();
                        if (code == 1 && (respBody.get("data").getAsJsonObject() != null)) {
                            long wUid = respBody.get("data").getAsJsonObject().get("userId").getAsLong();
                            // The id is stored as a string under PREFS_WELFARE_UID before anyone
                            // is told of the success.
                            UserInfoPrefs.saveUserString(PassiveBindPhoneActivity.this, UserInfoPrefs.PREFS_WELFARE_UID, String.valueOf(wUid));
                            // The broadcast goes out before setResult and finish, so listeners
                            // hear of the bind while this activity is still alive.
                            localBroadcast.sendBroadcast(new Intent("receiver_bind_phone_success"));
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                    }
                    // Reached on a non-success HTTP status or any code other than 1.
                    resetCaptchaInput();
                    TipsToast.show(PassiveBindPhoneActivity.this, "请求出错，请重试");
                } catch (Exception e) {
                    // Parsing errors end the same way as a rejected response, so the user can
                    // enter the code again.
                    resetCaptchaInput();
                    TipsToast.show(PassiveBindPhoneActivity.this, "请求出错，请重试");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                resetCaptchaInput();
                TipsToast.show(PassiveBindPhoneActivity.this, "请求出错，请重试");
            }
        });
    }

    private void doNothing() {
    }
}
