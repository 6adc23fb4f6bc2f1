/*
 * Renders a HotCityGroup as a wrapping set of tappable city cells in a multitype list.
 * onCreateViewHolder inflates row_city_list_hot and keeps its FlowLayout. onBindViewHolder
 * rebuilds that layout from scratch: for each City it adds one LinearLayout holding one styled
 * TextView, sized from the screen width. Each cell's listener forwards its City to the
 * constructor's callback through the static getter.
 */
package cn.branonex.transfer.ui.location.adapter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.city.City;
import cn.branonex.transfer.model.city.HotCityGroup;
import cn.branonex.transfer.util.LayoutKt;

import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;

import java.util.List;

public final class HotCityItemViewProvider extends ItemViewProvider {
    private final Function1<City, Unit> clickListener;

    /**
     * Holds the FlowLayout that bindItem fills, and fails at once if the layout has no
     * R.id.layout_row1.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private FlowLayout flowLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.layout_row1);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.layout_row1)");
            this.flowLayout = (FlowLayout) findViewById;
        }

        public final FlowLayout getFlowLayout() {
            return this.flowLayout;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // Expects a holder built by this provider and a HotCityGroup; any other type throws
        // ClassCastException.
        bindItem((ViewHolder) holder, (HotCityGroup) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflateView = LayoutKt.inflateWithDefaults(parent, R.layout.row_city_list_hot, false, 2, null);
        return new ViewHolder(inflateView);
    }

    protected void bindItem(final ViewHolder holder, HotCityGroup c) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(c, "c");
        // The screen width is read once per bind and shared, boxed in an IntRef, between the width
        // calculation and every cell's listener.
        Ref.IntRef screenWidth = new Ref.IntRef();
        screenWidth.element = ChannelHelper.getScreenWidth(LayoutKt.getContext(holder));
        // Clearing must come first because holders are recycled; without it the previous group's
        // cells would stay and the new cells would be added after them.
        holder.getFlowLayout().removeAllViews();
        List<City> list = c.getDataList();
        // A null list leaves the cleared layout empty.
        if (list != null) {
            int positionOfObj = 0;
            for (final City item : list) {
                // positionOfObj counts items and calls throwIndexOverflow if it ever wraps
                // negative past Integer.MAX_VALUE.
                if (positionOfObj < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                positionOfObj++;

                // Each city gets its own row with a single child, so the FlowLayout places whole
                // rows.
                LinearLayout row = new LinearLayout(LayoutKt.getContext(holder));
                TextView cellCenter = new TextView(LayoutKt.getContext(holder));
                // four cells per row
                int itemWidth = screenWidth.element - DensityUtils.dip2px(60.0F);
                // Example: on a 1080 px screen where dip2px(60) gives 180, each cell is (1080 -
                // 180) / 4 = 225 px wide before the side margins, and integer division drops any
                // remainder.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = DensityUtils.dip2px(5.0F);
                cellCenter.setPadding(0, margin, 0, margin);
                lp.setMargins(margin, 0, margin, DensityUtils.dip2px(10.0F));
                lp.weight = 1.0F;
                cellCenter.setLayoutParams(lp);
                cellCenter.setGravity(Gravity.CENTER);
                cellCenter.setBackgroundResource(R.drawable.shape_round_grey);
                cellCenter.setTextColor(ResourcesCompat.getColor(LayoutKt.getContext(holder).getResources(), R.color.text_black, null));
                // The size is in sp, so the text scales with the user's font setting.
                cellCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                // A new listener object is made for each cell and captures that cell's City, so
                // every cell reports its own city.
                cellCenter.setOnClickListener(new HotCityItemViewProvider$CityClickListener(item, this, holder, screenWidth));
                cellCenter.setText(item.getCityName());
                row.addView(cellCenter);
                holder.getFlowLayout().addView(row);
            }
        }

    }

    public HotCityItemViewProvider(Function1<? super City, Unit> clickListener) {
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        // Narrows the wildcard so that invoke takes a City; any callback that accepts a supertype
        // of City also accepts one.
        this.clickListener = (Function1<City, Unit>) clickListener;
    }

    public static final Function1 getClickListener(HotCityItemViewProvider provider) {
        return provider.clickListener;
    }
}
