/*
 * Shows a wrapping grid of brand tiles, each an image above a name, sized from the screen width so
 * five fit across a row. Construction inflates the widget layout and records the screen width and
 * an inflater. setBrandLayout then rebuilds every tile from a brand list. A tap reports the tile's
 * index in that list to the listener set by setOnClickItemListener.
 */
package cn.branonex.transfer.ui.cartype.main;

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

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.cartype.JsonCarBrandData;

import com.bumptech.glide.load.DecodeFormat;
import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

import java.util.List;

public class SelectHotCarSeriesWidget extends LinearLayout {

    /**
     * Read once at construction, so tiles built later keep using this width even if the display
     * changes.
     */
    private int screenWidth;

    private LayoutInflater inflater;

    /**
     * 品牌布局
     */
    private FlowLayout brandLayout;

    private OnClickItemListener clickListener;

    public SelectHotCarSeriesWidget(Context context) {
        super(context);
        initView();
    }

    public SelectHotCarSeriesWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectHotCarSeriesWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);
        bindViews(LayoutInflater.from(getContext()).inflate(R.layout.widget_hot_car_series, this, true));
    }

    private void bindViews(View v) {

        // The context must be an Activity, because its window manager supplies the display size;
        // any other context fails with a ClassCastException here.
        DisplayMetrics myMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(myMetrics);
        screenWidth = myMetrics.widthPixels;


        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        brandLayout = (FlowLayout) v.findViewById(R.id.fl_brand);
    }

    public void setBrandLayout(List<JsonCarBrandData> brands) {
        // Old tiles are always removed first, so a null or empty list leaves the grid empty and
        // hidden rather than showing stale brands.
        brandLayout.removeAllViews();
        if (brands == null || brands.size() == 0) {
            brandLayout.setVisibility(View.GONE);
            return;
        }
        brandLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < brands.size(); i ++) {
            JsonCarBrandData gridItem = brands.get(i);
            View item = createBrandItem(gridItem.getName(), gridItem.getPhoto(), i);
            brandLayout.addView(item);
        }
    }

    private View createBrandItem(String brandName, String picUrl, final int position) {

        // Uses integer arithmetic. On a 1080 px wide screen each tile is 1080/5 = 216 px wide, and
        // its image is 1080*9/100 = 97 px square. Multiplying first avoids the larger loss of
        // 1080/100*9 = 90.
        int itemWidth = screenWidth/5;
        int imgSize =  (screenWidth*9 /100);

        View view = inflater.inflate(R.layout.row_car_type_img, null);
        ImageView ivImg = (ImageView) view.findViewById(R.id.ivImg);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewGroup.LayoutParams tempImgLp = ivImg.getLayoutParams();
        if(tempImgLp == null){
            tempImgLp = new LayoutParams(imgSize,imgSize);
        }else{
            tempImgLp.width = imgSize;
            tempImgLp.height = imgSize;
        }
        ivImg.setLayoutParams(tempImgLp);
        // Inflating with a null parent leaves the row without layout params, so this branch
        // normally creates LinearLayout params with the tile width and a wrapping height.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if(lp == null){
            lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        }else{
            lp.width = itemWidth;
            lp.height = LayoutParams.WRAP_CONTENT;
        }
        view.setLayoutParams(lp);
        // An empty URL skips the image load, and an empty name leaves the layout's default text in
        // place.
        if (!TextUtils.isEmpty(picUrl)) {
            DisplayOptions request = new DisplayOptions.Builder()
                    .url(picUrl)
                    .into(ivImg)
                    .decodeFormat(DecodeFormat.PREFER_ARGB_8888)
                    .build();
            ImageLoader.displayImage(view.getContext(),request);
        }

        if(!TextUtils.isEmpty(brandName)){
            tvTitle.setText(brandName);
        }


        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the tiles were built still
                // receives clicks. The position is the index the tile had in the list passed to
                // setBrandLayout.
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });

        // Resolves the theme's selectableItemBackground so each tile shows the platform's standard
        // press feedback.
        TypedValue outValue = new TypedValue();
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);

        return view;
    }

    public void setOnClickItemListener(OnClickItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnClickItemListener {
        void onItemClick(int position);
    }
}
