package com.dratetia.libraries.clui.tips.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast in the middle of the screen on a dark rounded panel, with an optional icon above the
 * text. One instance reuses one Toast, so a new tip replaces the one still showing.
 */
public class TipsToast {

    private final Context context;
    private Toast toast;
    private ImageView iconView;
    private TextView textView;

    public TipsToast(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Shows a short tip with the message; an empty message shows nothing. */
    public static void show(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        new TipsToast(context).showText(message, false);
    }

    /** Shows the text alone, for a long time when isLong. */
    public void showText(String text, boolean isLong) {
        show(text, 0, isLong);
    }

    /** Shows the text with the icon drawable (0 for none); either may be empty, not both. */
    public void show(String text, int iconRes) {
        show(text, iconRes, false);
    }

    public void show(String text, int iconRes, boolean isLong) {
        if (TextUtils.isEmpty(text) && iconRes == 0) {
            return;
        }
        if (toast == null) {
            toast = new Toast(context);
            toast.setView(createView());
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private View createView() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(8 * density);
        panel.setBackgroundDrawable(background);
        iconView = new ImageView(context);
        panel.addView(iconView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (6 * density);
        panel.addView(textView, textParams);
        return panel;
    }
}
