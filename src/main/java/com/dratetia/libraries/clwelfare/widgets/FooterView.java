/*
 * A footer row with three looks, each setting the progress, the text and the click handler
 * together: loading and end ignore taps, and failed takes them. A tap on the failed look switches
 * back to loading before calling the listener. Because showLoading removes the click handler,
 * further taps do nothing until showFailed runs again.
 */
package com.dratetia.libraries.clwelfare.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.R;

/**
 * The last row of a paged welfare list: "loading more" while the next page loads; after a failed
 * page a tip that loads it again on a tap.
 */
public class FooterView extends FrameLayout {

    public interface FooterListener {
        void onRetry();
    }

    private ProgressBar progressBar;
    private TextView textView;
    private FooterListener listener;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // RecyclerView.LayoutParams give the footer the full row width, because the view is made
        // in code with no parent layout.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.clwelfare_widget_footer_view, this);
        progressBar = (ProgressBar) findViewById(R.id.clwelfare_footer_progress);
        textView = (TextView) findViewById(R.id.clwelfare_footer_text);
        // A new footer starts as loading.
        showLoading();
    }

    public void setListener(FooterListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        textView.setText(R.string.clwelfare_loading_more);
        setOnClickListener(null);
    }

    /** The list's end: the tip only, no reload. */
    public void showEnd() {
        progressBar.setVisibility(GONE);
        textView.setText(R.string.clwelfare_load_end);
        setOnClickListener(null);
    }

    public void showFailed() {
        progressBar.setVisibility(GONE);
        textView.setText(R.string.clwelfare_load_failed_retry);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Without a listener, a tap only shows loading.
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }
}
