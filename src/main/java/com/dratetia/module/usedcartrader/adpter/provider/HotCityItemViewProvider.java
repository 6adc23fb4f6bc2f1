/*
 * Turns one hot-city item into up to eight tappable city labels laid out in two rows.
 * createViewHolder inflates the row layout, and ViewHolder caches its two LinearLayouts.
 * bindViewHolder then rebuilds the labels from the data list on every bind. Each label's tap
 * handler passes its own CityInfo to the listener given to the constructor, so the caller decides
 * what selecting a city does.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.JsonHotCityData;
import com.dratetia.module.usedcartrader.model.CityInfo;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.support.common.util.DensityUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * Shows the hot cities of one JsonHotCityData in two fixed rows and reports taps through clickListener.
 */
public final class HotCityItemViewProvider extends ItemViewProvider {

    private final Function1<CityInfo, Unit> clickListener;

    /**
     * @param clickListener Item 的点击事件
     */
    public HotCityItemViewProvider(Function1<? super CityInfo, Unit> clickListener) {
        // The cast only narrows the wildcard type, and the listener is only ever invoked with a
        // CityInfo taken from the bound data.
        this.clickListener = (Function1<CityInfo, Unit>) clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The casts assume the holder came from createViewHolder and the item is a
        // JsonHotCityData; any other type throws ClassCastException.
        bindViewHolder((ViewHolder) holder, (JsonHotCityData) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }


    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout row1;
        private LinearLayout row2;

        public ViewHolder(View itemView) {
            super(itemView);
            View row1View = itemView.findViewById(R.id.layout_row1);
            row1 = (LinearLayout) row1View;
            View row2View = itemView.findViewById(R.id.layout_row2);
            row2 = (LinearLayout) row2View;
        }

        public final LinearLayout getRow1() {
            return row1;
        }

        public final LinearLayout getRow2() {
            return row2;
        }
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = ViewUtilsKt.inflate$default(parent, R.layout.cluct_row_city_list_hot, false, 2, null);
        return new ViewHolder(view);
    }

    protected void bindViewHolder(ViewHolder holder, JsonHotCityData c) {
        // Holders are recycled, so both rows are emptied first; without this, the labels from
        // earlier binds would pile up beside the new ones.
        holder.getRow1().removeAllViews();
        holder.getRow2().removeAllViews();
        List<CityInfo> dataList = c.getDataList();
        // A null data list leaves both rows empty.
        if (dataList != null) {
            int index = 0;
            for (Object next : dataList) {
                int nextIndex = index + 1;
                final CityInfo cityInfo = (CityInfo) next;
                TextView textView = new TextView(ViewUtilsKt.getContext(holder));
                // The width is WRAP_CONTENT, but weight 1 lets the labels in a row share its spare
                // width. Each label also gets 5dp, converted to pixels, as its left and right
                // margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = DensityUtils.dip2px(5.0f);
                layoutParams.setMargins(margin, 0, margin, 0);
                layoutParams.weight = 1.0f;
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.cluct_bg_city_list_item_bg);
                textView.setTextColor(ResourcesCompat.getColor(ViewUtilsKt.getContext(holder).getResources(), R.color.cluct_normal_black, null));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                // cityInfo is final within each iteration, so each label reports its own city
                // rather than the last one in the loop.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        clickListener.invoke(cityInfo);
                    }
                });
                textView.setText(cityInfo.getCityName());
                // 前 4 个放第一行，第 5~8 个放第二行
                if (index < 4) {
                    holder.getRow1().addView(textView);
                } else if (index < 8) {
                    holder.getRow2().addView(textView);
                }
                // index keeps advancing past the eighth city, and those labels are built but never
                // added. For example, 10 cities show 4 in the first row and 4 in the second, and
                // the last 2 are dropped.
                index = nextIndex;
            }
        }
    }


}
