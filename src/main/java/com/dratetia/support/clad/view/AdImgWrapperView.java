/*
 * Marks wrapped content as an ad with a small label in one corner. The label is created hidden in
 * the constructor and added as a child lazily, after inflation or on the first bind. bindAd then
 * sets its text, corner and visibility, and bind forwards to it.
 */
package com.dratetia.support.clad.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratetia.support.clad.model.AdModel;

/**
 * Wraps an ad's image and marks it as an ad: a small label with the ad's source mark (or "广告")
 * in a corner of the image. Corner 1 is top right, 2 bottom right, 3 bottom left, else top left.
 */
public class AdImgWrapperView extends FrameLayout {

    private final TextView markView;

    public AdImgWrapperView(Context context) {
        this(context, null);
    }

    public AdImgWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markView = new TextView(context);
        markView.setTextColor(Color.WHITE);
        markView.setTextSize(10);
        markView.setBackgroundColor(0x66000000);
        // 3 dp converted to pixels, e.g. density 2 gives 6 px of side padding.
        int p = (int) (3 * getResources().getDisplayMetrics().density);
        markView.setPadding(p, 0, p, 0);
        markView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The guard keeps the label from being added twice, because bindAd may already have added
        // it.
        if (markView.getParent() == null) {
            addView(markView);
        }
    }

    public void bindAd(AdModel ad, int corner) {
        if (markView.getParent() == null) {
            addView(markView);
        }
        // A null ad only hides the label; its text and position are left as they were.
        if (ad == null) {
            markView.setVisibility(GONE);
            return;
        }
        String mark = ad.getAd_source_mark();
        markView.setText(TextUtils.isEmpty(mark) ? "广告" : mark);
        int gravity;
        // E.g. corner 2 places the label bottom right; any other value, including 0, places it top
        // left.
        switch (corner) {
            case 1:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 2:
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case 3:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            default:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
        }
        markView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        markView.setVisibility(VISIBLE);
        // Keeps the label above children added after it, such as an image added once the label is
        // already in place.
        markView.bringToFront();
    }

    public void bind(AdModel ad, int corner) {
        bindAd(ad, corner);
    }
}
