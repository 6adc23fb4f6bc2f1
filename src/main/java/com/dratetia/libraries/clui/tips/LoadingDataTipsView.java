/*
 * Builds in code a centred vertical column of spinner, image and text, over a white background or
 * one set from XML, and switches which parts show. Every show method except show() goes through
 * showState. showState sets all three parts, the click listener and the visibility in one call, so
 * each state fully replaces the one before. The named methods pass fixed texts and drawables on to
 * showState, and hide() and hideLoading() only set the view GONE.
 */
package com.dratetia.libraries.clui.tips;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratetia.libraries.clui.R;

/**
 * Covers a list or page while it has nothing to show: a spinner while loading, an image and a text
 * when there is no data or an error, and a tap-to-retry prompt. hide() takes it away.
 */
public class LoadingDataTipsView extends FrameLayout {

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Made once in init and reused by every state.
     */
    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView textView;

    public LoadingDataTipsView(Context context) {
        super(context);
        init(context);
    }

    public LoadingDataTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingDataTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors, so a view from XML and one made in code get the same
     * layout.
     */
    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        content.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(0xff999999);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 12dp above the text, e.g. 24px at density 2.
        textParams.topMargin = (int) (12 * density);
        content.addView(textView, textParams);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A background from XML attributes is already set by the super constructor and is kept;
        // only when there is none does white cover the content below.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // swallows touches so the covered views can't be tapped
        setClickable(true);
    }

    private void showState(boolean loading, int imageRes, String text, OnClickListener click) {
        // The spinner shows only for the loading state; every other caller passes false.
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        // An image id of 0 or below hides the image, so no picture from an earlier state stays on
        // screen.
        if (imageRes > 0) {
            imageView.setImageResource(imageRes);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
        textView.setText(text);
        // Null or empty text hides the text view, and a GONE view leaves no gap for its top
        // margin.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        // Non-retry states pass null here, which removes a retry handler set by an earlier
        // showRetry.
        setOnClickListener(click);
        // Kept clickable in every state, so touches never reach the covered views.
        setClickable(true);
        setVisibility(VISIBLE);
    }

    /**
     * Makes the view visible again in whatever state it last showed.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showLoading() {
        showState(true, 0, null, null);
    }

    public void hideLoading() {
        hide();
    }

    /** The text under the no-data image. */
    public void showNoData() {
        showNoData("暂无数据", R.drawable.clui_ic_no_data);
    }

    public void showNoData(String message, int imageRes) {
        showState(false, imageRes, message, null);
    }

    public void showEmpty(String message, int imageRes) {
        showNoData(message, imageRes);
    }

    public void showError() {
        showDefaultError();
    }

    public void showError(String message, int imageRes) {
        showState(false, imageRes, message, null);
    }

    public void showDefaultError() {
        showError("网络不给力，请稍后重试", R.drawable.clui_ic_load_error);
    }

    public void showTips(String message) {
        showState(false, 0, message, null);
    }

    public void showMessage(String message) {
        showTips(message);
    }

    /** Shows the retry prompt; a tap calls the listener. */
    public void showRetry(final OnRetryListener listener) {
        // A null listener is allowed: the prompt still shows and takes taps, doing nothing.
        showState(false, R.drawable.clui_ic_load_error, "加载失败，点击重试", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }
}
