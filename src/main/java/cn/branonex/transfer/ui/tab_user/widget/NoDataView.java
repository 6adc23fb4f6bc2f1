/*
 * Builds a vertical empty-state view in code: a picture with a line of text below it. Both
 * constructors end up in the two-argument one, which builds the whole view.
 */
package cn.branonex.transfer.ui.tab_user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;

/**
 * Empty state of a list: a picture over a line of text, centred in its parent.
 */
public class NoDataView extends LinearLayout {

    public NoDataView(Context context) {
        // A null attrs builds the same children as inflation does.
        this(context, null);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Fills its parent in both directions, so with centre gravity the picture and text sit in
        // the middle.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.alert_no_content);
        addView(imageView);

        TextView textView = new TextView(context);
        textView.setText(R.string.no_data_text);
        textView.setTextColor(getResources().getColor(R.color.c6));
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        // A 10dp gap above the text, converted to pixels; at density 3 it is 30px.
        textView.setPadding(0, (int) (10 * getResources().getDisplayMetrics().density), 0, 0);
        addView(textView);
    }
}
