/*
 * Moves a signed-in user's account to a new phone number in two SMS-verified steps, shown as the
 * two faces of a ViewFlipper. The step field picks which phone field, code field and send button
 * currentPhone, currentCaptcha and currentCaptchaButton return, and it is sent with checkCaptcha.
 * requestCaptcha sends the code and fetches a picture captcha through CaptchaController when the
 * server asks for one. A single CountdownTimer locks the current send button, and the last send
 * time is kept in preferences. Passing step 1 flips to the new-number face; passing step 2 saves
 * the number in UserPrefs and closes.
 */
package cn.branonex.transfer.ui.setting;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.branonex.user.prefs.UserPrefs;
import cn.branonex.transfer.api.DratetiaService;
import cn.branonex.transfer.api.PassportApi;
import cn.branonex.transfer.R;
import cn.branonex.transfer.model.ApiResponseBase;
import cn.branonex.transfer.model.SendCodeResponse;
import cn.branonex.transfer.ui.BaseActivity;
import cn.branonex.transfer.ui.login.captcha.CaptchaController;
import cn.branonex.transfer.utils.prefs.LongPrefs;
import cn.branonex.transfer.utils.prefs.WelcomePrefs;
import cn.branonex.transfer.widget.toolbar.ClToolbar;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.libraries.login.util.CountdownTimer;
import com.dratetia.support.network.ApiFactory;

/**
 * 换绑手机号
 */

public class ChangePhoneActivity extends BaseActivity {

    private ViewFlipper flipper;
    private TextView captchaInput;
    private TextView phoneInput;
    private TextView newPhoneInput;
    private TextView newCaptchaInput;
    private TextView getCaptchaButton;
    private TextView newGetCaptchaButton;
    private CaptchaController captchaVerifier;
    private DratetiaService bindPhoneApi;

    /**
     * A single timer serves both steps: each tick and the finish look the button up through step,
     * so after the switch to step 2 it drives the new-number button. Example: with 45,300 ms left,
     * the resend text shows 45 seconds.
     */
    private CountdownTimer countdownTimer = new CountdownTimer(1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            TextView captchaButton = currentCaptchaButton();
            captchaButton.setEnabled(false);
            captchaButton.setText(getString(R.string.resend, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            TextView captchaButton = currentCaptchaButton();
            captchaButton.setEnabled(true);
            captchaButton.setText("获取验证码");
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so that ticks stop touching the buttons once the activity is gone.
        countdownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 1 while the current number is verified, 2 while the new one is; only a successful check in
     * verifyInput changes it, from 1 to 2, and nothing sets it back.
     */
    private int step = 1;

    @Override
    public void init() {
        bindPhoneApi = ApiFactory.create(DratetiaService.class);

        captchaVerifier = new CaptchaController(this);
        setupToolbar();

        flipper = (ViewFlipper) findViewById(R.id.viewflipper);
        phoneInput = (TextView) findViewById(R.id.phone_et);
        newPhoneInput = (TextView) findViewById(R.id.new_phone_et);
        captchaInput = (TextView) findViewById(R.id.captcha_et);
        newCaptchaInput = (TextView) findViewById(R.id.new_captcha_et);
        getCaptchaButton = (TextView) findViewById(R.id.get_captcha_btn);
        newGetCaptchaButton = (TextView) findViewById(R.id.new_get_captcha_btn);
        View.OnClickListener onClickListener = view -> onCaptchaClick(view);
        getCaptchaButton.setOnClickListener(onClickListener);
        newGetCaptchaButton.setOnClickListener(onClickListener);

        // keep the resend button locked if a code was requested less than a minute ago
        long lastSendTime = LongPrefs.getLong(WelcomePrefs.prefsName, this, "pref_time_captcha_send", 0L);
        // Seconds since the last send; with no stored time the default 0 makes this very large, so
        // no lock applies. Example: a code sent 20 seconds ago starts the countdown at 40,000 ms.
        int lessTiem = (int) ((System.currentTimeMillis() - lastSendTime) / 1000);
        if (lessTiem < 60) {
            currentCaptchaButton().setEnabled(false);
            countdownTimer.start((60 - lessTiem) * 1000);
        }
        String phone = UserPrefs.getPhone(this);

        // The current number comes only from UserPrefs; without one, step 1 has nothing to verify,
        // so the screen closes.
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            captchaInput.requestFocus();
        } else {
            finish();
        }

    }

    /**
     * Shared by both send buttons; the step decides which phone number is used and which button
     * gets locked.
     */
    private void onCaptchaClick(View view) {
        if (TextUtils.isEmpty(currentPhone())) {
            TipsUtils.show(this, "请输入新手机号码");
            return;
        }
        // Reset only for sends started from the button; the retry from the picture-captcha dialog
        // calls requestCaptcha directly and skips this.
        captchaVerifier.reset();
        requestCaptcha();

        currentCaptchaButton().setEnabled(false);
        countdownTimer.start(60000);
        // The send time is saved before the server answers, so reopening the screen within a
        // minute still keeps the button locked.
        LongPrefs.putLong(WelcomePrefs.prefsName, this, "pref_time_captcha_send", System.currentTimeMillis());
    }

    private void setupToolbar() {
        ClToolbar toolbar = getToolbar();
        toolbar.setTitle("验证原手机号");
        toolbar.addTextItem("下一步").setOnMenuItemClickListener((item) -> onNextStep(item));
    }

    /**
     * The toolbar actions for both steps end in verifyInput, which reads step to decide what a
     * successful check does; returning false leaves the click unconsumed.
     */
    private boolean onNextStep(MenuItem item) {
        verifyInput();
        return false;
    }

    /**
     * These three helpers are the only place where the views of the two faces are chosen, always
     * by the current step.
     */
    private TextView currentCaptchaButton() {
        return this.step == 1 ? getCaptchaButton : newGetCaptchaButton;
    }

    private String currentPhone() {
        return this.step == 1 ? phoneInput.getText().toString() : newPhoneInput.getText().toString();
    }

    private String currentCaptcha() {
        return this.step == 1 ? captchaInput.getText().toString() : newCaptchaInput.getText().toString();
    }

    private void showNewPhoneStep() {
        // Runs after step is already 2, so the cancel stops the step-1 countdown and the reset
        // below applies to the new-number button, leaving it ready for a first send.
        countdownTimer.cancel();
        TextView captchaButton = currentCaptchaButton();
        captchaButton.setEnabled(true);
        captchaButton.setText("获取验证码");

        View viewFlipperView1 = findViewById(R.id.viewflipper_child_1);
        // The incoming face turns from -180 to 0 degrees while fading in over the first 400 ms of
        // the 800 ms flip; the outgoing face turns from 0 to 180 degrees while fading out.
        AnimationSet inAnimationSet = new AnimationSet(true);
        // Both rotations pivot on the centre of the first child face, read when each animation
        // initializes.
        FlipAnimation rotation = new FlipAnimation(viewFlipperView1, -180, 0);
        rotation.setDuration(800);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(400);
        inAnimationSet.addAnimation(rotation);
        inAnimationSet.addAnimation(alpha);
        flipper.setInAnimation(inAnimationSet);

        FlipAnimation outRotation = new FlipAnimation(viewFlipperView1, 0, 180);
        outRotation.setDuration(800);
        AlphaAnimation outAlpha = new AlphaAnimation(1.0f, 0.0f);
        outAlpha.setDuration(400);
        AnimationSet outAnimationSet = new AnimationSet(true);
        outAnimationSet.addAnimation(outRotation);
        outAnimationSet.addAnimation(outAlpha);
        flipper.setOutAnimation(outAnimationSet);

        setTitle("验证新手机号");
        ClToolbar toolbar = getToolbar();
        // Clears the step-1 action so that the toolbar holds only the finish action for step 2.
        toolbar.getMenu().clear();
        toolbar.addTextItem("完成").setOnMenuItemClickListener((item) -> onFinishStep(item));

        flipper.showNext();
    }

    private boolean onFinishStep(MenuItem item) {
        verifyInput();
        return false;
    }

    private void verifyInput() {
        String phone = currentPhone();
        String captcha = currentCaptcha();
        if (TextUtils.isEmpty(phone)) {
            TipsUtils.show(this, "请输入新手机号码");
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            TipsUtils.show(this, "请输入验证码");
            return;
        }

        Call<ApiResponseBase> checkCall = bindPhoneApi.checkCaptcha(step, phone, captcha);
        checkCall.enqueue(new Callback<ApiResponseBase>() {
            @Override
            public void onResponse(Call<ApiResponseBase> call, Response<ApiResponseBase> httpResponse) {
                // Responses that arrive after the activity is closed are dropped, so no toast or
                // step change runs on a dead screen.
                if (isActivityDead()) {
                    return;
                }
                if (httpResponse.isSuccessful()) {
                    ApiResponseBase response = httpResponse.body();
                    // Code 1 is the only success; any other code shows the server's message, if it
                    // sent one, and keeps the current step.
                    if (response.getCode() == 1) {
                        if (step == 1) {
                            // step changes before showNewPhoneStep so that the helpers it calls
                            // already point at the new-number views.
                            step = 2;
                            showNewPhoneStep();
                        } else {
                            // phone was read before the request, so the saved number is the one
                            // that was verified even if the field has changed since.
                            UserPrefs.savePhone(getApplicationContext(), phone);
                            TipsUtils.show(ChangePhoneActivity.this, "绑定成功");
                            finish();
                        }
                    } else {
                        String message = response.getMsg();
                        if (!TextUtils.isEmpty(message)) {
                            TipsUtils.show(ChangePhoneActivity.this, message);
                        }
                    }
                } else {
                    TipsUtils.show(ChangePhoneActivity.this, "请求出错，请重试");
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBase> call, Throwable throwable) {
                if (isActivityDead()) {
                    return;
                }
                TipsUtils.show(ChangePhoneActivity.this, "请求出错，请重试");
            }
        });
    }


    private void requestCaptcha() {
        String phone = currentPhone();
        if (TextUtils.isEmpty(phone)) {
            TipsUtils.show(this, "请输入新手机号码");
            return;
        }
        ApiFactory.create(PassportApi.class).getSmsCaptcha(phone, captchaVerifier.getCaptchaCode(),
                captchaVerifier.getCookie(), captchaVerifier.getToken(),
                0).enqueue(new Callback<SendCodeResponse>() {
            @Override
            public void onResponse(Call<SendCodeResponse> call, Response<SendCodeResponse> httpResponse) {
                // Re-enabled on any response; while the countdown started in onCaptchaClick is
                // running, its next tick disables the button again.
                currentCaptchaButton().setEnabled(true);
                if (httpResponse.isSuccessful()) {
                    SendCodeResponse response = httpResponse.body();
                    if (response.getCode() == 1) {
                        captchaVerifier.dismissDialog();
                        // A positive interval from the server replaces the local 60-second lock.
                        // Example: an interval of 90 restarts the countdown at 90,000 ms.
                        if (response.getData() != null && response.getData().getGet_captcha_interval() > 0) {
                            int interval = response.getData().getGet_captcha_interval();
                            countdownTimer.cancel();
                            countdownTimer.start(interval * 1000);
                        }
                    } else if (response.getCode() == 15001) {
                        // the server asks for a picture captcha before sending the code
                        captchaVerifier.setCaptchaUrl(response.getData().getCaptcha_url());
                        // The image address and ticket from the response go to the controller;
                        // onConfirm below calls requestCaptcha again, which reads the code, cookie
                        // and token back from it.
                        captchaVerifier.setToken(response.getData().getApi_ticket());
                        String message = response.getMsg();
                        if (!TextUtils.isEmpty(message)) {
                            TipsUtils.show(ChangePhoneActivity.this, message);
                        }

                        captchaVerifier.showDialog(new CaptchaController.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                requestCaptcha();
                            }
                        });
                        captchaVerifier.refreshCaptcha();
                    } else {
                        TipsUtils.show(ChangePhoneActivity.this, response.getMsg());
                    }
                } else {
                    // A non-2xx HTTP reply is handled like a network failure, with the same toast
                    // and the button enabled again; the null throwable is never read there.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<SendCodeResponse> call, Throwable throwable) {
                TipsUtils.show(ChangePhoneActivity.this, "请重试");
                currentCaptchaButton().setEnabled(true);
            }
        });
    }

    /**
     * Animates a 3D card flip: the view is pushed back along the z axis, turned around the y axis
     * at full depth, then brought forward again.
     */
    private static class FlipAnimation extends Animation {
        private View view;
        private float pivotX;
        private float fromDegrees;
        private float pivotY;
        private Camera camera;
        private float toDegrees;

        /**
         * Creates a 3D flip animation around the center of the given view.
         *
         * @param view        View whose center is the pivot of the rotation.
         * @param fromDegrees Start degree rotation.
         * @param toDegrees   End degree rotation.
         */
        public FlipAnimation(View view, float fromDegrees, float toDegrees) {
            this.view = view;
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Half the width and height of the view passed in, not of the animated view; shifting
            // right by one halves and drops any odd pixel, so 721 becomes 360.
            pivotX = view.getWidth() >> 1;
            pivotY = view.getHeight() >> 1;
            // Each animation gets its own Camera; the save and restore in applyTransformation stop
            // each frame from building on the one before.
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float time, Transformation transformation) {
            float pivotX = this.pivotX;
            float pivotY = this.pivotY;
            float fromDegrees = this.fromDegrees;
            float toDegrees = this.toDegrees;
            Matrix matrix = transformation.getMatrix();
            Camera camera = this.camera;
            camera.save();
            // time runs from 0 to 1. In the first phase, 400 * sin(time * 2.5 pi) rises from 0 to
            // 400 at time 0.2, where sin(pi / 2) is 1. In the last phase, 400 * |cos(time * 2.5
            // pi)| falls from 400 at time 0.8 to 0 at time 1, so the depth is continuous across
            // the phase boundaries.
            if (time >= 0.0f && time < 0.2f) {
                // move the view away along the z axis
                camera.translate(0, 0, (float) (400 * Math.sin(time * (Math.PI * 2.5))));
            } else if (time >= 0.2 && time <= 0.8) {
                // rotate around the y axis at full depth
                camera.translate(0, 0, 400);
                // (time * 5 - 1) / 3 maps 0.2 to 0.8 onto 0 to 1; for example, at time 0.5 the
                // flip from -180 to 0 stands at -90 degrees.
                camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * (time * 5 - 1) / 3);
            } else {
                // bring the view back to the front
                camera.translate(0, 0, (float) (400 * Math.abs(Math.cos(time * (Math.PI * 2.5)))));
            }

            camera.getMatrix(matrix);
            camera.restore();
            // Moving the pivot to the origin before the camera transform and back after it makes
            // the rotation and depth act around the view's centre rather than its top-left corner.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
    }
}
