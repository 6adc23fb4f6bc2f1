package com.dratetia.libraries.clwelfare.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.R;

/**
 * The state view over a welfare page's content: a progress while loading, a picture and a tip when
 * there is nothing to show, and an error tip that reloads on a tap.
 */
public class LoadingView extends FrameLayout {

    public interface LoadingListener {
        void onRetry();
    }

    private ProgressBar progressBar;
    private View tipLayout;
    private ImageView tipImage;
    private TextView tipText;
    private LoadingListener listener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.clwelfare_widget_loading_view, this);
        progressBar = (ProgressBar) findViewById(R.id.clwelfare_loading_progress);
        tipLayout = findViewById(R.id.clwelfare_loading_tip_layout);
        tipImage = (ImageView) findViewById(R.id.clwelfare_loading_tip_image);
        tipText = (TextView) findViewById(R.id.clwelfare_loading_tip_text);
        setClickable(true);
    }

    public void setListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        tipLayout.setVisibility(GONE);
        tipLayout.setOnClickListener(null);
    }

    public void hideLoading() {
        setVisibility(GONE);
    }

    /** Nothing to show: the picture and the tip, no reload. */
    public void showEmpty(int imageRes, String tip) {
        showTip(imageRes, tip);
    }

    public void showTip(String tip) {
        showTip(0, tip);
    }

    public void showTip(int imageRes, String tip) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tipLayout.setVisibility(VISIBLE);
        if (imageRes != 0) {
            tipImage.setImageResource(imageRes);
            tipImage.setVisibility(VISIBLE);
        } else {
            tipImage.setVisibility(GONE);
        }
        tipText.setText(tip);
        tipLayout.setOnClickListener(null);
    }

    /** A failed load: the tip (or the default one) and a reload on a tap. */
    public void showError(String tip) {
        showError(R.drawable.clwelfare_icon_network_error, tip);
    }

    /** A failed load with its own picture. */
    public void showError(int imageRes, String tip) {
        showTip(imageRes,
                TextUtils.isEmpty(tip) ? getContext().getString(R.string.clwelfare_load_failed_retry) : tip);
        tipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    showLoading();
                    listener.onRetry();
                }
            }
        });
    }
}
