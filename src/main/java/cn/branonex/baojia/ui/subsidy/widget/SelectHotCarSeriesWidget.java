/*
 * A vertical white panel that shows hot brands as a flow of logo-and-name tiles, each a quarter of
 * the screen width, and reports taps by list position. Every constructor inflates the layout and
 * measures the screen, so the widget needs an Activity context. setBrandLayout rebuilds all tiles
 * from a list, and the listener set via setOnClickItemListener receives the index of the tapped
 * tile within that list.
 */
package cn.branonex.baojia.ui.subsidy.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.citycar.HotBrand;

import com.bumptech.glide.load.DecodeFormat;
import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

import java.util.List;

public class SelectHotCarSeriesWidget extends LinearLayout {

    /**
     * Container for the tiles; its children are replaced on every setBrandLayout call.
     */
    private FlowLayout brandLayout;

    /**
     * Full display width in pixels, read once at init; tile and logo sizes are derived from it.
     */
    private int screenWidth;
    private LayoutInflater inflater;
    private OnClickItemListener itemClickListener;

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
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout
     * before they are looked up.
     */
    private void init() {
        setOrientation(VERTICAL);
        setBackgroundResource(android.R.color.white);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = inflater.inflate(R.layout.bj_widget_hot_car_series_new, this, true);
        initViews(view);
    }


    private void initViews(View view) {
        // This cast throws ClassCastException if the widget is built with a non-Activity context,
        // such as the application context.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        brandLayout = view.findViewById(R.id.fl_brand);

    }

    /**
     * Old tiles are cleared first so repeated calls don't stack. A null or empty list hides the
     * flow layout instead of leaving an empty area.
     */
    public void setBrandLayout(List<HotBrand> data) {
        brandLayout.removeAllViews();
        if (data == null || data.size() == 0) {
            brandLayout.setVisibility(GONE);
        } else {
            brandLayout.setVisibility(VISIBLE);

            for (int i = 0; i < data.size(); i++) {
                final HotBrand info = data.get(i);
                // The list index is used as the position, so the listener can index back into the
                // same data list.
                View bodyView = createBrandView(info.getName(), info.getLogo(), i);
                brandLayout.addView(bodyView);
            }
        }
    }


    private View createBrandView(String name, String logo, final int position) {

        // Integer math, e.g. on a 1080 px screen a tile is 270 px wide and the logo is 36*1080/400
        // = 97 px square.
        int width = screenWidth / 4;
        int imgW = 36 * screenWidth / 400;
        // Inflated without a parent, so the row's root has null layout params and the branch below
        // creates them.
        View rowView = inflater.inflate(R.layout.bj_row_car_type_img, null);
        ImageView ivHead = rowView.findViewById(R.id.ivImg);
        TextView tvTitle = rowView.findViewById(R.id.tvTitle);

        ivHead.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewGroup.LayoutParams imgLp = ivHead.getLayoutParams();
        if (imgLp == null) {
            // LayoutParams here resolves to LinearLayout.LayoutParams, the type inherited by this
            // subclass.
            imgLp = new LayoutParams(imgW, imgW);
        } else {
            imgLp.width = imgW;
            imgLp.height = imgW;
        }
        ivHead.setLayoutParams(imgLp);

        ViewGroup.LayoutParams rowLp = rowView.getLayoutParams();
        if (rowLp == null) {
            rowLp = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            rowLp.width = width;
            rowLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        rowView.setLayoutParams(rowLp);

        DisplayOptions requestOptions = new DisplayOptions.ImageRequestBuilder()
                .url(logo)
                .into(ivHead)
                .decodeFormat(DecodeFormat.PREFER_ARGB_8888)
                .build();
        ImageLoader.displayImage(rowView.getContext(), requestOptions);

        // An empty name leaves whatever text the row layout defines.
        if (!TextUtils.isEmpty(name)) {
            tvTitle.setText(name);
        }

        rowView.setOnClickListener(view -> onItemClicked(position, view));
        // Resolves the theme's selectable background so tiles give press feedback.
        TypedValue outValue = new TypedValue();
        rowView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        rowView.setBackgroundResource(outValue.resourceId);
        return rowView;
    }

    /**
     * Taps made before a listener is set are dropped.
     */
    private void onItemClicked(int position, View itemView) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnClickItemListener {
        /**
         * 条目点击
         *
         * @param position 位置索引
         */
        void onItemClick(int position);
    }
}
