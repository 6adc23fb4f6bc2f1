/*
 * Builds, in code, a horizontal row of two 12sp text views, title then content. setData fills both
 * and tints each one from a colour string.
 */
package cn.branonex.baojia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One line under a loan platform: a title and its content, each in its own colour.
 */
public class FooterAppView extends LinearLayout {
    private final TextView titleView;
    private final TextView contentView;

    public FooterAppView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(titleView);
        addView(contentView);
    }

    /**
     * Colours are strings in the form Color.parseColor reads, for example "#333333".
     */
    public void setData(String title, String content, String titleColor, String contentColor) {
        titleView.setText(title);
        contentView.setText(content);
        setColor(titleView, titleColor);
        setColor(contentView, contentColor);
    }

    private static void setColor(TextView view, String color) {
        // A null or empty colour leaves the view's current colour, which on a reused view is
        // whatever was set before.
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            // A malformed string makes parseColor throw IllegalArgumentException. It is caught
            // here, so the colour stays as it was and the bind carries on.
            view.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException ignored) {
        }
    }
}
