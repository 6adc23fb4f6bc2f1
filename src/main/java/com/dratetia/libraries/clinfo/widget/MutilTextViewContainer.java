/*
 * A LinearLayout that inflates its row layout into itself when constructed. It exposes the
 * layout's five TextViews as public fields, which callers set directly.
 */
package com.dratetia.libraries.clinfo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;

public class MutilTextViewContainer extends LinearLayout {

    public TextView leftText;
    public TextView leftOneText;
    public TextView leftTwoText;
    public TextView rightText;
    public TextView rightOneText;

    public MutilTextViewContainer(Context context) {
        super(context);
        initViews();
    }

    public MutilTextViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated views as this layout's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.clinfo_widget_time_reply_person, this);
        // Each field is null if its id is missing from the inflated layout.
        leftOneText = (TextView) findViewById(R.id.left_one_tv);
        leftText = (TextView) findViewById(R.id.left_tv);
        leftTwoText = (TextView) findViewById(R.id.left_two_tv);
        rightText = (TextView) findViewById(R.id.right_tv);
        rightOneText = (TextView) findViewById(R.id.right_one_tv);
    }
}
