/*
 * Renders the hot-city block as up to two rows of city labels built in code. On each bind both
 * rows are emptied. Then, for each city in list order, a centred, weighted TextView is created,
 * styled, and given a HotCityClickListener that reports that city. Labels at positions 0 to 3 fill
 * the first row and 4 to 7 the second. Cities from position 8 on are created but never added. The
 * listeners reach the constructor's click function through the static getClickListener.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.citycar.CityModel;
import cn.branonex.baojia.model.citycar.JsonHotCityData;
import cn.branonex.baojia.utils.ViewUtils;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.util.DensityUtils;

import java.util.List;

public final class HotCityItemViewProvider extends ItemViewProvider<JsonHotCityData, HotCityItemViewProvider.ViewHolder> {
    /**
     * Shared by every label this provider creates, and read by their listeners through
     * getClickListener.
     */
    private final Function1<CityModel, Unit> clickListener;

    /**
     * Static accessor used by HotCityClickListener, which holds the provider but cannot read this
     * private field.
     */
    public static final Function1<CityModel, Unit> getClickListener(HotCityItemViewProvider provider) {
        return provider.clickListener;
    }

    public HotCityItemViewProvider(Function1<? super CityModel, Unit> clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.clickListener = (Function1<CityModel, Unit>) clickListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull((Object) parent, "parent");
        View view = ViewUtils.inflate$default(parent, R.layout.bj_row_city_list_hot, false, 2, (Object) null);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, JsonHotCityData c) {
        Intrinsics.checkParameterIsNotNull((Object) holder, "holder");
        Intrinsics.checkParameterIsNotNull((Object) c, "c");
        // Both rows are cleared first because the holder may be reused; otherwise labels from a
        // previous bind would remain beside the new ones.
        holder.getRow1().removeAllViews();
        holder.getRow2().removeAllViews();
        List<CityModel> dataList = c.getDataList();
        // A null list leaves both rows empty.
        if (dataList != null) {
            int index = 0;
            for (CityModel item : dataList) {
                int position = index;
                index = position + 1;
                // The index only turns negative after int overflow, past Integer.MAX_VALUE items,
                // and throwIndexOverflow raises an error in that case.
                if (position < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                TextView tag = new TextView(ViewUtils.contextOf(holder));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 5dp converted to pixels for the screen density, for example 10px at density 2.0,
                // and used as the left and right margins.
                int pad = DensityUtils.dp2px(5.0f);
                lp.setMargins(pad, 0, pad, 0);
                // With weight 1, each wrap-content label gets an equal share of the row's spare
                // width, so four labels spread evenly across the row.
                lp.weight = 1.0f;
                tag.setLayoutParams((ViewGroup.LayoutParams) lp);
                tag.setGravity(Gravity.CENTER);
                tag.setBackgroundResource(R.drawable.bj_bg_city_list_item_bg);
                tag.setTextColor(ResourcesCompat.getColor(ViewUtils.contextOf(holder).getResources(), R.color.normal_black, null));
                tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                // Each label gets its own listener holding its city, so a tap reports the city
                // that label shows.
                tag.setOnClickListener(new HotCityClickListener(item, this, holder));
                tag.setText(item.getCityName());
                // First four cities go to the first row, the next four to the second
                if (position < 4) {
                    holder.getRow1().addView(tag);
                } else if (position < 8) {
                    holder.getRow2().addView(tag);
                }
            }
        }
    }

    /**
     * Finds the two row containers by id once; onBindViewHolder refills them on each bind.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout row1;

        private LinearLayout row2;

        public final LinearLayout getRow1() {
            return this.row1;
        }

        public final LinearLayout getRow2() {
            return this.row2;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull((Object) itemView, "itemView");
            View row1 = itemView.findViewById(R.id.layout_row1);
            Intrinsics.checkExpressionValueIsNotNull((Object) row1, "itemView.findViewById(R.id.layout_row1)");
            this.row1 = (LinearLayout) row1;
            View row2 = itemView.findViewById(R.id.layout_row2);
            Intrinsics.checkExpressionValueIsNotNull((Object) row2, "itemView.findViewById(R.id.layout_row2)");
            this.row2 = (LinearLayout) row2;
        }
    }
}
