package com.dratetia.libraries.clui.tips.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratetia.libraries.clui.R;

/**
 * A small dialog in the middle of the screen that shows a wait (spinner and text) or a result tip
 * (icon and text). A wait stays until hide(); a tip hides itself after a moment. When the user
 * cancels a showing dialog (back key or cancel()), the OnDismissListener is told.
 */
public class TipsDialog extends Dialog {

    public interface OnDismissListener {
        void onDismiss();
    }

    /** How long a result tip stays, in milliseconds. */
    protected static final long TIP_DURATION = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressBar progressBar;
    private final ImageView iconView;
    private final TextView textView;
    private OnDismissListener onDismissListener;
    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public TipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = (int) (18 * density);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth((int) (120 * density));
        panel.setMinimumHeight((int) (100 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(8 * density);
        panel.setBackgroundDrawable(background);
        progressBar = new ProgressBar(context);
        panel.addView(progressBar, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));
        iconView = new ImageView(context);
        panel.addView(iconView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (8 * density);
        panel.addView(textView, textParams);
        setContentView(panel);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        setCanceledOnTouchOutside(false);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /** A wait with the message. */
    public void show(String message) {
        showLoading(message);
    }

    /** A tip with the icon drawable (0 for none) and the message. */
    public void show(String message, int iconRes) {
        showState(false, iconRes, message, true);
    }

    /** A tip with the message alone. */
    public void showTip(String message) {
        showState(false, 0, message, true);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String message) {
        showState(true, 0, message, false);
    }

    public void showSuccess(String message) {
        showState(false, R.drawable.clui_tips_icon_success, message, true);
    }

    public void showError(String message) {
        showState(false, R.drawable.clui_tips_icon_error, message, true);
    }

    /** A result tip with the success or the failure icon. */
    public void showError(String message, boolean success) {
        if (success) {
            showSuccess(message);
        } else {
            showError(message);
        }
    }

    public void showNetError() {
        showError("网络不给力，请稍后重试");
    }

    /** Hides the dialog; a wait ends without telling the listener. */
    @Override
    public void hide() {
        handler.removeCallbacks(autoHide);
        if (isShowing()) {
            try {
                dismiss();
            } catch (RuntimeException ignored) {
                // the window is already gone with its activity
            }
        }
    }

    /** Hides the dialog after the time a tip stays. */
    public void hideDelayed() {
        handler.removeCallbacks(autoHide);
        handler.postDelayed(autoHide, TIP_DURATION);
    }

    @Override
    public void cancel() {
        boolean showing = isShowing();
        handler.removeCallbacks(autoHide);
        super.cancel();
        if (showing) {
            notifyDismissed();
        }
    }

    /** Tells the listener that the dialog went away for good. */
    protected void notifyDismissed() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    protected void postAfterTip(Runnable action) {
        handler.postDelayed(action, TIP_DURATION);
    }

    protected void showState(boolean loading, int iconRes, String message, boolean autoHideTip) {
        handler.removeCallbacks(autoHide);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        textView.setText(message);
        textView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        setCancelable(true);
        Context context = getContext();
        Activity owner = getOwnerActivity();
        if (owner == null && context instanceof Activity) {
            owner = (Activity) context;
        }
        if (owner != null && owner.isFinishing()) {
            return;
        }
        if (!isShowing()) {
            show();
        }
        if (autoHideTip) {
            handler.postDelayed(autoHide, TIP_DURATION);
        }
    }
}
