/*
 * Builds a white vertical panel with two sections: a row of up to three car series cards, each an
 * image with a title, and a flow of condition tags below it. Callers fill the sections through
 * setSeriesLayout and setConditionLayout. Each setter clears its section and hides it when given
 * null or an empty list. Item widths come from the screen width read once at construction. Taps on
 * either kind of item are forwarded, with the item's list index, to the single OnClickItemListener
 * if one is set.
 */
package cn.branonex.baojia.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.HomeTagResponse;
import cn.branonex.baojia.model.ConditionTag;

import com.bumptech.glide.load.DecodeFormat;
import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.util.DensityUtils;

import java.util.List;

public class SelectHotCarSeriesWidget extends LinearLayout {

    /**
     * 3个车系列表
     */
    private LinearLayout seriesLayout;

    /**
     * 车系筛选列表
     */
    private FlowLayout conditionLayout;

    /**
     * Taken from the context's system service and used to build each series card in
     * createSeriesItem.
     */
    private LayoutInflater inflater;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    public SelectHotCarSeriesWidget(Context context) {
        super(context);
        init();
    }

    public SelectHotCarSeriesWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectHotCarSeriesWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout straight into this view (attach to root is true), so the returned view
     * is this widget and both section containers are found inside it.
     */
    private void init() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.bj_white);
        View parentView = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_hot_car_series, this, true);
        initViews(parentView);
    }

    private void initViews(View parentView) {
        // The context must be an Activity, since it is cast to read the default display's metrics;
        // screenWidth is set only here, so later size changes do not update it.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        seriesLayout = (LinearLayout) parentView.findViewById(R.id.ll_series);
        conditionLayout = (FlowLayout) parentView.findViewById(R.id.fl_condition);
    }

    /**
     * Rebuilds the row on every call, so repeated calls replace the cards rather than add to them.
     */
    public void setSeriesLayout(List<HomeTagResponse.CompetitionSeries> seriesData) {
        seriesLayout.removeAllViews();
        if (seriesData != null && seriesData.size() != 0) {
            seriesLayout.setVisibility(View.VISIBLE);
            // The i <= 2 bound caps the row at three cards and ignores extra entries; i is passed
            // on so clicks report the entry's index in seriesData.
            for (int i = 0; i < seriesData.size() && i <= 2; i++) {
                HomeTagResponse.CompetitionSeries item = seriesData.get(i);
                View view = createSeriesItem(item.AliasName, item.Picture, i);
                seriesLayout.addView(view);
            }
        } else {
            seriesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same replace-or-hide pattern as setSeriesLayout, but adds every tag and leaves
     * wrapping onto further lines to the FlowLayout.
     */
    public void setConditionLayout(List<ConditionTag> conditionData) {
        conditionLayout.removeAllViews();
        if (conditionData != null && conditionData.size() != 0) {
            conditionLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < conditionData.size(); i++) {
                ConditionTag item = conditionData.get(i);
                View view = createConditionItem(item.getName(), i);
                conditionLayout.addView(view);
            }
        } else {
            conditionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A card is a third of the screen wide, and its image is a fifth of the screen wide and two
     * thirds as tall; on a 1080 px screen that is a 360 px card with a 216 by 144 px image.
     */
    private View createSeriesItem(String title, String imgUrl, final int position) {
        int width = screenWidth / 3;
        int imgWidth = screenWidth / 5;
        int imgHeight = imgWidth * 2 / 3;
        View view = inflater.inflate(R.layout.bj_row_car_type_img, null);
        ImageView imgIv = (ImageView) view.findViewById(R.id.ivImg);
        TextView titleTv = (TextView) view.findViewById(R.id.tvTitle);
        imgIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewGroup.LayoutParams params = imgIv.getLayoutParams();
        // Covers both cases: it creates LinearLayout params when the view has none, and otherwise
        // resizes the existing ones in place.
        if (params == null) {
            params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
        } else {
            params.width = imgWidth;
            params.height = imgHeight;
        }
        imgIv.setLayoutParams(params);

        // The card root was inflated without a parent, so its params may be null; its width is
        // fixed to the third-of-screen slot and its height wraps the content.
        ViewGroup.LayoutParams viewParams = view.getLayoutParams();
        if (viewParams == null) {
            viewParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        } else {
            viewParams.width = width;
            viewParams.height = LayoutParams.WRAP_CONTENT;
        }
        view.setLayoutParams(viewParams);

        // A null or empty URL skips the image request and leaves the ImageView as inflated; an
        // empty title likewise keeps the layout's own text.
        if (!TextUtils.isEmpty(imgUrl)) {
            DisplayOptions displayOptions = new DisplayOptions.ImageRequestBuilder()
                    .url(imgUrl)
                    .decodeFormat(DecodeFormat.PREFER_ARGB_8888)
                    .into(imgIv).build();
            ImageLoader.display(view.getContext(), displayOptions);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onSeriesClick(v, position);
                }
            }
        });
        // Resolves the theme's selectableItemBackground attribute to a drawable resource, so the
        // card shows the standard pressed feedback.
        TypedValue typedValue = new TypedValue();
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        view.setBackgroundResource(typedValue.resourceId);
        return view;
    }

    /**
     * A cell is a quarter of (screen minus 12dp) and its text a quarter of (screen minus 44dp);
     * the 32dp gap is 4 times 8dp, so the text is the cell minus its 8dp of side padding, e.g.
     * 87dp cells with 79dp text on a 360dp screen.
     */
    private View createConditionItem(String name, final int position) {
        int partWidth = (screenWidth - DensityUtils.dp(12.0F)) / 4;
        int width = (screenWidth - DensityUtils.dp(44.0F)) / 4;
        LinearLayout layout = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(partWidth, LayoutParams.WRAP_CONTENT);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(DensityUtils.dp(4.0F), DensityUtils.dp(4.0F), DensityUtils.dp(4.0F), DensityUtils.dp(4.0F));
        layout.setLayoutParams(params);

        TextView textView = new TextView(getContext());
        textView.setBackground(getResources().getDrawable(R.drawable.bj_selector_default_gray_bg_light_rounded_rectangle));
        LayoutParams textParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(textParams);
        textView.setPadding(0, DensityUtils.dp(5.0F), 0, DensityUtils.dp(5.0F));
        textView.setTextColor(getResources().getColor(R.color.c6));
        textView.setTextSize(12);
        textView.setText(name);
        // Single line with an end ellipsis stops long tag names from growing the fixed-width cell.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The listener sits on the TextView, not on the padded cell, so taps on the 4dp padding
        // are not reported.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onConditionClick(v, position);
                }
            }
        });

        layout.addView(textView);
        return layout;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.onClickItemListener = listener;
    }

    /**
     * Optional; both item kinds check it for null when clicked, so it may be set before or after
     * the sections are filled.
     */
    private OnClickItemListener onClickItemListener;

    /**
     * Positions are indexes into the list passed to the matching setter.
     */
    public interface OnClickItemListener {
        void onSeriesClick(View v, int position);

        void onConditionClick(View v, int position);
    }
}
