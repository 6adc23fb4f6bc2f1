/*
 * A price-drop banner that stays hidden until setMainView gets a summary with a non-zero type and
 * at least one car. It then slides in and fills a row of equal-width cells, each showing a car
 * image and name and opening that item's link. When the total exceeds three, the third cell
 * becomes a "more" button instead. That button leads to the collection screen or the new-car
 * price-drop list, depending on the type. Tapping the close icon or the banner itself slides it
 * out through dismiss.
 */
package cn.branonex.baojia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.DepreciateInfo;
import cn.branonex.baojia.model.CarTypeItem;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.MyCarCollectionActivity;
import cn.branonex.baojia.utils.UrlRouter;

import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.util.DensityUtils;

public class DepreciateMainView extends RelativeLayout {

    private View rootView;
    private ImageView closeButton;
    private LinearLayout carTypeContainer;
    private TextView titleView;

    private LayoutInflater inflater;

    private int screenWidth;
    /**
     * This flag is set on dismiss and reset when setMainView shows the banner again, so the
     * slide-out runs only once per showing.
     */
    private boolean dismissing = false;

    public DepreciateMainView(Context context) {
        super(context);
        init();
    }

    public DepreciateMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DepreciateMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The banner starts hidden; only setMainView makes it visible.
        setVisibility(GONE);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // screenWidth comes from the Activity's display, so the view must be created with an
        // Activity context or the cast above throws.
        screenWidth = dm.widthPixels;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout becomes a child of this view, and the findViewById
        // calls below depend on that.
        rootView = inflater.inflate(R.layout.bj_widget_depreciate_main, this, true);

        closeButton = (ImageView) findViewById(R.id.tv_close);
        carTypeContainer = (LinearLayout) findViewById(R.id.ll_car_type);
        titleView = (TextView) findViewById(R.id.tv_title);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are switched off first so repeated taps on the banner are ignored while
                // it slides away.
                v.setClickable(false);
                dismiss();
            }
        });
    }

    public void setMainView(DepreciateInfo.DepreciateSummary summary) {
        // summary.list must be non-null; a type of 0 or an empty list leaves the banner untouched
        // and hidden.
        if (summary == null || summary.type == 0 || summary.list.size() == 0) {
            return;
        }
        final int type = summary.type;

        // Type 2 picks the followed-car title here and the collection screen on the "more" cell;
        // every other non-zero type uses the new-car wording and list.
        if (type == 2) {
            titleView.setText("你关注的车型近期已降价");
        } else {
            titleView.setText("新车降价啦！看看有没有你关注的车型");
        }

        Animation translate = AnimationUtils.loadAnimation(getContext(), R.anim.bj_tips_slide_from_bottom_depreciate);
        translate.setInterpolator(new DecelerateInterpolator());
        startAnimation(translate);
        setVisibility(VISIBLE);
        dismissing = false;

        // Old cells are removed so a repeated call replaces the row instead of appending to it.
        carTypeContainer.removeAllViews();
        for (int i = 0; i < summary.list.size(); i++) {
            final CarTypeItem item = summary.list.get(i);
            // Example: with total 7 and a list of 5, items 0 and 1 become car cells, index 2
            // becomes "更多(7)", and the loop stops at three cells. With total 3, every list item
            // becomes a car cell.
            if (i == 2 && summary.total > 3) {
                // 车型多于3款时，第三格显示更多
                RelativeLayout view = new RelativeLayout(getContext());
                // Each cell is one third of the screen width minus 40dp; on a 1080px screen where
                // 40dp is 120px, that is (1080-120)/3 = 320px.
                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams((screenWidth - DensityUtils.dip2px(40)) / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lp);
                final TextView moreSerialBtn = new TextView(getContext());
                moreSerialBtn.setPadding(
                        DensityUtils.dip2px(10), DensityUtils.dip2px(3),
                        DensityUtils.dip2px(10), DensityUtils.dip2px(3)
                );
                moreSerialBtn.setText(String.format("更多(%s)", summary.total));
                moreSerialBtn.setTextSize(14);
                moreSerialBtn.setTextColor(Color.WHITE);
                moreSerialBtn.setBackground(getResources().getDrawable(R.drawable.bj_selector_btn_blue));
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                moreSerialBtn.setLayoutParams(rlp);

                view.addView(moreSerialBtn);

                TypedValue typedValue = new TypedValue();
                // Resolves the theme's selectable-item background so the cell shows touch
                // feedback.
                view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                view.setBackgroundResource(typedValue.resourceId);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The banner is hidden at once, with no slide-out and without setting the
                        // dismissing flag, before navigation starts.
                        setVisibility(GONE);
                        if (type == 2) {
                            MyCarCollectionActivity.start(v.getContext(), false);
                        } else {
                            BaojiaContainerActivity.startNewCarDepreciateList(v.getContext());
                        }
                    }
                });
                carTypeContainer.addView(view);
                break;
            } else {
                // The cell is inflated with no parent, so its XML layout params are dropped and
                // replaced by the ones set below.
                View carTypeView = inflater.inflate(R.layout.bj_row_car_type_img, null);
                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams((screenWidth - DensityUtils.dip2px(40)) / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
                carTypeView.setLayoutParams(lp);
                ImageView ivImg = (ImageView) carTypeView.findViewById(R.id.ivImg);
                TextView tvTitle = (TextView) carTypeView.findViewById(R.id.tvTitle);

                // The image is a fifth of the screen width with a 3:2 ratio; a 1080px screen gives
                // 216x144.
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(screenWidth / 5, screenWidth * 2 / 15);
                ivImg.setLayoutParams(imgParams);

                TypedValue typedValue = new TypedValue();
                carTypeView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                carTypeView.setBackgroundResource(typedValue.resourceId);

                carTypeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setVisibility(GONE);

                        UrlRouter.openUrl(v.getContext(), item.link, null);
                    }
                });

                // An empty or null image URL skips loading, so the image view stays as it was
                // inflated.
                if (!TextUtils.isEmpty(item.carImage)) {
                    DisplayOptions options = new DisplayOptions.ImageRequestBuilder()
                            .url(item.carImage).into(ivImg).build();
                    ImageLoader.displayImage(carTypeView.getContext(), options);
                }
                tvTitle.setText(item.serialName);

                carTypeContainer.addView(carTypeView);
            }

        }
    }

    private void dismiss() {
        // This guard makes a second close tap, or a banner tap during the slide-out, do nothing.
        if (dismissing) {
            return;
        }
        dismissing = true;
        Animation translate = AnimationUtils.loadAnimation(getContext(), R.anim.bj_tips_slide_out_top_depreciate);
        translate.setInterpolator(new DecelerateInterpolator());
        startAnimation(translate);
        // Visibility becomes GONE in the same call that starts the slide-out animation.
        setVisibility(GONE);
    }
}
