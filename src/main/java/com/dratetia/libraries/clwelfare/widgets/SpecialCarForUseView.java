/*
 * A white horizontal row that shows a car logo, a title and a wrapping set of clickable keyword
 * tags, all drawn from a SpecialCarModel. Every constructor calls initView, which inflates the
 * layout into this view and keeps references to its image, title and tag container. setData stores
 * the title and model, then runs bindData only when the title, the model, its data and its tag
 * list are all non-null. bindData sets the title, loads the logo with a light gray placeholder and
 * rebuilds the tags. Clicking a tag records a statistics event and opens
 * ClwelfareContainerActivity with that tag's keyword and price range.
 */
package com.dratetia.libraries.clwelfare.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.data.SpecialCarModel;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.ui.ClwelfareContainerActivity;
import com.dratetia.libraries.clwelfare.utils.image.ImageLoadHelper;

/**
 * 专车专用：车型图片、标题及关键词标签
 */
public class SpecialCarForUseView extends LinearLayout {

    private ImageView carImage;
    private TextView titleView;
    private FlowLayout keywordLayout;
    private String title;
    private SpecialCarModel carInfo;

    public SpecialCarForUseView(Context context) {
        super(context);
        initView();
    }

    public SpecialCarForUseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpecialCarForUseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SpecialCarForUseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because attachToRoot is true, the layout's children become children of this
        // LinearLayout, and the returned view is this view itself.
        View view = inflater.inflate(R.layout.clwelfare_widget_special_car_view, this, true);
        carImage = (ImageView) view.findViewById(R.id.iv_car_img);
        titleView = (TextView) view.findViewById(R.id.tv_car_title);

        keywordLayout = (FlowLayout) view.findViewById(R.id.fl_keyword_category);
        // Orientation and background are set after inflation, so the inflated image and text sit
        // side by side on white.
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    private void bindData() {
        titleView.setText(title);
        ImageLoadHelper.display(getContext(), carInfo.data.logo, carImage, new ColorDrawable(0xFFE9E9E9));
        refreshTags();
    }

    private void refreshTags() {
        // The old tags are removed first, so calling setData again replaces the tags instead of
        // adding to them.
        keywordLayout.removeAllViews();
        for (final SpecialCarModel.Data.Tag tag : carInfo.data.tag) {
            setTag(tag);
        }
    }

    /**
     * Builds one tag view, gives it a pressed-state background and a click handler, and appends it
     * to the flow layout. The null check means nothing is added when there is no context.
     */
    private void setTag(final SpecialCarModel.Data.Tag tag) {
        if (getContext() != null) {
            // With a null root, the root layout_ attributes in the tag XML are ignored, and the
            // flow layout supplies its own params in addView.
            View view = inflate(getContext(), R.layout.clwelfare_tag_special_car_tag, null);
            TextView textView = (TextView) view.findViewById(R.id.tvItem);
            textView.setText(tag.name);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.WHITE);
            GradientDrawable shapeBlue = new GradientDrawable();
            shapeBlue.setColor(getContext().getResources().getColor(R.color.clwelfare_list_row_focuse));
            try {
                textView.setTextColor(Color.parseColor("#1894f1"));
                shape.setStroke(2, Color.parseColor("#1894f1"));
                shapeBlue.setStroke(2, Color.parseColor("#1894f1"));
            } catch (Exception e) {
                // In this fallback, the text and both strokes share one resource color.
                int colorWhite = getContext().getResources().getColor(R.color.clwelfare_front_black);
                textView.setTextColor(colorWhite);
                shape.setStroke(2, colorWhite);
                shapeBlue.setStroke(2, colorWhite);
            }
            StateListDrawable sd = new StateListDrawable();
            // A StateListDrawable uses the first state set that matches. The pressed, not-selected
            // entry must come before the empty set, which matches every state; otherwise the white
            // shape would always win.
            sd.addState(new int[]{-android.R.attr.state_selected, android.R.attr.state_pressed}, shapeBlue);
            sd.addState(new int[]{}, shape);
            textView.setBackgroundDrawable(sd);

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClStatistics.onEvent(getContext(), "636_zczy", "专车专用tag");
                    // The cast requires this view's context to be an Activity; the click throws
                    // otherwise. The keyword, entry type and price bounds go straight to the
                    // container activity.
                    ClwelfareContainerActivity.start((Activity) getContext(), tag.keyword, "enter_type_free_special_car", tag.pricemin, tag.pricemax);
                }
            });

            keywordLayout.addView(view);
        }
    }

    public void setData(String title, SpecialCarModel carInfo) {
        // Any missing piece makes the call a silent no-op, so the view keeps whatever it showed
        // before.
        if (carInfo == null || title == null || carInfo.data == null || carInfo.data.tag == null) {
            return;
        }
        this.title = title;
        this.carInfo = carInfo;
        bindData();
    }

    /**
     * Changes only the displayed text, not the stored title field, so a later setData overwrites
     * it.
     */
    public void setTitle(String title) {
        this.titleView.setText(title);
    }
}
