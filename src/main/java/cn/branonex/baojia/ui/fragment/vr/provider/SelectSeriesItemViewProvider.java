/*
 * Renders one car-series card with cover image, series name and price range. The click callback
 * given to the constructor is invoked with the bound series when the card is tapped. Holders cache
 * their three views at creation, and bindSeries fills them and replaces the click listener on
 * every bind.
 */
package cn.branonex.baojia.ui.fragment.vr.provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.VrCarSeriesModel;
import cn.branonex.baojia.utils.ImageLoader;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public final class SelectSeriesItemViewProvider extends ItemViewProvider {

    /**
     * Receives the series of the tapped card. The caller decides what a tap does.
     */
    private final Function1<VrCarSeriesModel, Unit> onClick;

    public final Function1<VrCarSeriesModel, Unit> getOnClick() {
        return this.onClick;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        private final TextView nameView;

        private final TextView priceView;

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getPriceView() {
            return this.priceView;
        }

        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
            this.imageView = (ImageView)view.findViewById(R.id.iv_img);
            this.nameView = (TextView)view.findViewById(R.id.tv_name);
            this.priceView = (TextView)view.findViewById(R.id.tv_price);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindSeries((ViewHolder)holder, (VrCarSeriesModel)item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return inflateHolder(inflater, group);
    }

    protected ViewHolder inflateHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bj_item_vr_series_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "view");
        return new ViewHolder(inflate);
    }

    protected void bindSeries(ViewHolder viewHolder, final VrCarSeriesModel seriesInfo) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "infoHolder");
        Intrinsics.checkParameterIsNotNull(seriesInfo, "it");
        // Loads the series' white cover image URL into the card's image through ImageLoader.
        ImageLoader.displayImage(viewHolder.getImageView(), seriesInfo.getWhite_cover_image());
        TextView nameView = viewHolder.getNameView();
        Intrinsics.checkExpressionValueIsNotNull(nameView, "infoHolder.nameView");
        nameView.setText(seriesInfo.getSeries_name());
        // The placeholder text is shown only when both prices are empty. If just one is empty, the
        // range is still built, e.g. min "10.5" and max "" gives "10.5~" followed by the unit
        // character.
        if (TextUtils.isEmpty(seriesInfo.getMin_price()) && TextUtils.isEmpty(seriesInfo.getMax_price())) {
            TextView priceView = viewHolder.getPriceView();
            Intrinsics.checkExpressionValueIsNotNull(priceView, "infoHolder.priceView");
            priceView.setText("暂无");
        } else {
            TextView priceView = viewHolder.getPriceView();
            Intrinsics.checkExpressionValueIsNotNull(priceView, "infoHolder.priceView");
            priceView.setText(seriesInfo.getMin_price() + "~" + seriesInfo.getMax_price() + "万");
        }
        // Replaced on each bind and captures that bind's series, so a recycled holder reports the
        // item it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getOnClick().invoke(seriesInfo);
            }
        });
    }

    public SelectSeriesItemViewProvider(Function1<? super VrCarSeriesModel, Unit> onClick) {
        super();
        Intrinsics.checkParameterIsNotNull(onClick, "onClick");
        // Accepts a callback typed on any supertype of the series model and stores it under the
        // narrower type, which is valid because it is only ever invoked with series models.
        this.onClick = (Function1<VrCarSeriesModel, Unit>)onClick;
    }
}
