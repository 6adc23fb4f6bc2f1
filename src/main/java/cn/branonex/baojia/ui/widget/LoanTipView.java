/*
 * A horizontal row showing a tip, with a title and a content TextView inflated from a layout.
 * setTip fills in the content text and colour first, then the title text with a rounded, coloured
 * background. Colour strings that fail to parse fall back to white.
 */
package cn.branonex.baojia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.support.util.DimensionUtils;
import com.google.O000000o.O000000o.O000000o.O000000o.O000000o.O000000o_2;

public class LoanTipView extends LinearLayout {
    private TextView titleView, contentView;

    public LoanTipView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        setPadding(
                DimensionUtils.dpToPixels(10.0F),
                DimensionUtils.dpToPixels(5.0F),
                DimensionUtils.dpToPixels(10.0F),
                DimensionUtils.dpToPixels(5.0F)
        );
        // Inflating with this as root attaches the layout's children to this view and returns
        // this, so findViewById searches those children.
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bj_widget_loan_tip, this);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);
    }

    public void setTip(String title, String content, String titleColor, String contentColor) {
        // Empty content returns before anything changes, so the title is also left as it was.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        int color = Color.WHITE;
        try {
            // A null or unparsable colour string throws; the catch keeps white.
            color = Color.parseColor(contentColor);
        } catch (Exception e) {
            O000000o_2.O000000o(e);
        }
        contentView.setTextColor(color);
        contentView.setText(content);

        // The title needs both a title and a colour; otherwise any earlier title stays.
        if (TextUtils.isEmpty(titleColor) || TextUtils.isEmpty(title)) {
            return;
        }


        color = Color.WHITE;
        try {
            color = Color.parseColor(titleColor);
        } catch (Exception e) {
            O000000o_2.O000000o(e);
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // hardcoded corner radius
        drawable.setCornerRadius(12);
        titleView.setText(title);
        titleView.setBackground(drawable);
    }

}
