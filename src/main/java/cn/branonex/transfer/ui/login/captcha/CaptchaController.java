/*
 * Shows a modal dialog in which the user types an image captcha, and keeps the typed code, a
 * cookie and a token for the caller to read. The dialog and its views are built on the first
 * showDialog call and reused after that; each call clears the input and binds the OK button to the
 * listener passed in. refreshCaptcha loads the image from the URL given to setCaptchaUrl through
 * Glide with an OkHttp-backed loader, and takes the cookie from the response's Set-Cookie header.
 * reset clears code, cookie and token but keeps the URL.
 */
package cn.branonex.transfer.ui.login.captcha;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.extra.glide.OkHttpStringLoader;
import cn.branonex.transfer.ui.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.libraries.clui.tips.toast.TipsToast;

import okhttp3.Response;

/**
 * 图形验证码控制器
 */
public class CaptchaController implements View.OnClickListener {
    private BaseActivity activity;
    private RequestManager requestManager;

    //dialog
    private Dialog dialog;
    private ImageView captchaImage;
    private EditText captchaInput;
    private TextView refreshButton;
    private TextView cancelButton;
    private TextView okButton;
    private View captchaFrame;

    /**
     * Set when OK is pressed with non-empty input, or through setCaptchaCode; callers read it in
     * onConfirm.
     */
    private String captchaCode;
    private String cookie;
    /**
     * Only ever assigned through setToken; nothing in this class derives it.
     */
    private String captchaToken;
    private String captchaUrl;

    private TipsToast tips;

    public CaptchaController(BaseActivity activity) {
        this.activity = activity;
        this.requestManager = Glide.with(activity);
        this.tips = new TipsToast(activity);
    }

    /**
     * 显示图形验证码对话框
     */
    public void showDialog(final OnConfirmListener listener) {
        // A dialog cannot be shown on a finished activity, so the call is ignored.
        if (activity.isActivityDead()) {
            return;
        }
        // Built only once; later calls reuse the same dialog and view references.
        if (this.dialog == null) {
            this.dialog = new Dialog(activity, R.style.captcha_dialog);
            this.dialog.setContentView(R.layout.dialog_login_captcha);

            WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Screen width minus 50dp, e.g. 1080px at density 3 gives 1080 - 150 = 930px.
            params.width = (int) (dm.widthPixels - 50 * dm.density);
            params.gravity = Gravity.CENTER;
            this.dialog.getWindow().setAttributes(params);

            this.dialog.setCanceledOnTouchOutside(false);
            // Back key and outside touches cannot close it; only the cancel button or
            // dismissDialog does.
            this.dialog.setCancelable(false);

            // The OK button is not routed through onClick; it is bound separately on every call
            // below.
            this.dialog.findViewById(R.id.textview_refresh_captcha).setOnClickListener(this);
            this.dialog.findViewById(R.id.textview_cancel).setOnClickListener(this);
            this.dialog.findViewById(R.id.framelayout_captcha).setOnClickListener(this);

            this.captchaImage = (ImageView) this.dialog.findViewById(R.id.imageview_captcha);
            this.captchaInput = (EditText) this.dialog.findViewById(R.id.edittext_captcha);
            this.refreshButton = (TextView) this.dialog.findViewById(R.id.textview_refresh_captcha);
            this.cancelButton = (TextView) this.dialog.findViewById(R.id.textview_cancel);
            this.okButton = (TextView) this.dialog.findViewById(R.id.textview_ok);
            this.captchaFrame = this.dialog.findViewById(R.id.framelayout_captcha);

            this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Runs on every show, so each opening puts the cursor and soft keyboard in the
                    // input.
                    captchaInput.requestFocus();

                    activity.showKeyBoard(captchaInput);
                }
            });
        }

        // Clears any code left from the previous opening.
        if (captchaInput != null) {
            captchaInput.setText("");
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Re-bound on each call so the listener from the latest showDialog is the one invoked.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (captchaInput != null) {
                    // Stored before validation so getCaptchaCode already returns it inside
                    // onConfirm; the dialog stays open, so the caller must dismiss it.
                    captchaCode = captchaInput.getText().toString();
                }
                // Empty input shows a toast and the listener is not called.
                if (TextUtils.isEmpty(captchaCode)) {
                    showToast("验证码不能为空");
                    return;
                }
                listener.onConfirm();
            }
        });
    }

    /**
     * 设置图形验证码的图片地址
     */
    public void setCaptchaUrl(String url) {
        captchaUrl = url;
    }

    /**
     * 刷新图形验证码图片
     */
    public void refreshCaptcha() {
        // Without a URL nothing happens and the current image stays.
        if (TextUtils.isEmpty(captchaUrl)) {
            return;
        }
        if (captchaInput != null) {
            captchaInput.setText("");
        }

        //从响应头的Set-Cookie中读取图形验证码的Cookie
        requestManager.using(new OkHttpStringLoader().setListener(new OkHttpStringLoader.ResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (activity.isActivityDead()) {
                    return;
                }
                String cookie = null;
                try {
                    // Keeps the part before the first ';' and removes the "ImageCode=" prefix,
                    // e.g. "ImageCode=abc123; Path=/" gives "abc123". A missing header throws and
                    // is swallowed, leaving cookie null.
                    cookie = response.header("Set-Cookie").split(";")[0].replace("ImageCode=", "");
                } catch (Throwable tr) {
                    // ignore
                }
                // Only a non-empty value replaces the stored cookie, so a failed parse keeps the
                // previous one.
                if (!TextUtils.isEmpty(cookie)) {
                    CaptchaController.this.cookie = cookie;
                }
            }
        })).load(captchaUrl).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .override(200, 100).dontAnimate().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                if (resource == null) {
                    return;
                }
                // The image may arrive after the activity is gone or before the dialog views
                // exist.
                if (captchaImage == null || activity.isActivityDead()) {
                    return;
                }
                captchaImage.setImageBitmap(resource);
            }
        });

    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // dismiss can throw when the window is already gone; the error is ignored.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable tr) {
            //ignore
        }
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    public String getCookie() {
        return cookie;
    }

    public String getToken() {
        return captchaToken;
    }

    /**
     * 显示提示
     */
    private void showToast(String text) {
        tips.showText(text, false);
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setToken(String token) {
        this.captchaToken = token;
    }

    @Override
    public void onClick(View v) {
        // Handles the refresh, cancel and frame clicks registered in showDialog.
        if (v == refreshButton) {
            refreshCaptcha();
        } else if (v == cancelButton) {
            // Cancel closes the dialog without calling the listener or clearing stored values.
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (v == captchaFrame) {
            // Tapping anywhere on the captcha frame moves focus to the input and opens the
            // keyboard.
            if (captchaInput != null) {
                captchaInput.requestFocus();
                activity.showKeyBoard(captchaInput);
            }
        }
    }

    /**
     * The captcha URL and the shown image are left untouched.
     */
    public void reset() {
        setCaptchaCode(null);
        setCookie(null);
        setToken(null);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
