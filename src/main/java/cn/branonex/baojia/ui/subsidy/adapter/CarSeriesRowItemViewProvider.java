/*
 * Renders one car-series row inside a multitype list. onCreateViewHolder inflates the row layout,
 * and the ViewHolder looks up its child views once. onBindViewHolder then fills those views from
 * the item on each bind. Because holders are reused, each bind overwrites every field it touches
 * and clears the picture when there is none. It also replaces the row's click listener so the
 * listener captures the current item.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.citycar.JsonCarSeriesData;
import com.dratetia.support.image.url.ImageSize;
import cn.branonex.baojia.utils.ImageUrlHelper;
import cn.branonex.baojia.utils.ImageViewExtensionsKt;
import cn.branonex.baojia.utils.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

/**
 * Binds a JsonCarSeriesData to a row with picture, alias name, dealer price and an optional tag image. A
 * tap on the row passes the bound item to the listener given at construction.
 */
public final class CarSeriesRowItemViewProvider extends ItemViewProvider<JsonCarSeriesData, CarSeriesRowItemViewProvider.ViewHolder> {
    /**
     * Called with the item bound to the row when that row is tapped; the constructor rejects null.
     */
    private final Function1<JsonCarSeriesData, Unit> clickListener;

    public CarSeriesRowItemViewProvider(Function1<? super JsonCarSeriesData, Unit> clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        // The cast only narrows the generic signature: a function that accepts a supertype of
        // JsonCarSeriesData can be called with one.
        this.clickListener = (Function1<JsonCarSeriesData, Unit>) clickListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull((Object) parent, "parent");
        // Inflates bj_row_cartype_new against parent so its layout params apply; the holder then
        // caches the child views, so binding does no lookups.
        View view = ViewUtils.inflate$default(parent, R.layout.bj_row_cartype_new, false, 2, (Object) null);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final JsonCarSeriesData item) {
        Intrinsics.checkParameterIsNotNull((Object) holder, "holder");
        Intrinsics.checkParameterIsNotNull((Object) item, "c");
        TextView textView = holder.getCarName();
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "holder.name");
        textView.setText(item.getAliasName());
        // The name and price are always 15sp, whatever size the layout sets.
        holder.getCarName().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        TextView priceView = holder.getCarPrice();
        Intrinsics.checkExpressionValueIsNotNull((Object) priceView, "holder.price");
        priceView.setText(item.getDealerPrice());
        TextView priceView2 = holder.getCarPrice();
        Intrinsics.checkExpressionValueIsNotNull((Object) priceView2, "holder.price");
        // It is set visible on every bind because holders are recycled between rows.
        priceView2.setVisibility(View.VISIBLE);
        holder.getCarPrice().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        String imageUrl = item.getPicture();
        if (imageUrl != null) {
            // The picture URL may carry a "{0}" size placeholder
            String url = StringsKt.contains((CharSequence) imageUrl, (CharSequence) "{0}", false) ? StringsKt.replace(imageUrl, "{0}", "3", false) : imageUrl;
            // ARGB_8888 keeps full colour depth for the picture, at twice the memory per pixel of
            // RGB_565.
            DisplayOptions options = new DisplayOptions.Builder().url(url).decodeFormat(DecodeFormat.PREFER_ARGB_8888).into(holder.getCarImage()).build();
            ImageView imageView = holder.getCarImage();
            Intrinsics.checkExpressionValueIsNotNull((Object) imageView, "holder.img");
            ImageLoader.displayImage(imageView.getContext(), options);
        } else {
            // With no picture, any pending load into the recycled view is cancelled and its
            // drawable cleared, so a previous row's image neither stays nor arrives late.
            Glide.clear(holder.getCarImage());
            holder.getCarImage().setImageDrawable(null);
        }
        String tagUrl = item.getTagUrl();
        // A null or empty tag URL hides the indicator, since 8 is
        // View.GONE.
        if (tagUrl != null) {
            if (!TextUtils.isEmpty((CharSequence) tagUrl)) {
                // A tag URL ending in ".png" is used as is; any other URL gets a 100 by 100 size
                // through buildSizedUrl before loading.
                if (!StringsKt.endsWith(tagUrl, ".png", false)) {
                    tagUrl = ImageUrlHelper.buildSizedUrl(new ImageSize(100, 100), tagUrl, 0);
                    Intrinsics.checkExpressionValueIsNotNull((Object) tagUrl, "ImgSizeUtil.appendWidthUrl(MSize(100, 100), it, 0)");
                }
                ImageView imageView = holder.getIndicator();
                Intrinsics.checkExpressionValueIsNotNull((Object) imageView, "holder.indicator");
                imageView.setVisibility(View.VISIBLE);
                ImageViewExtensionsKt.loadImage(holder.getIndicator(), tagUrl);
            } else {
                ImageView imageView = holder.getIndicator();
                Intrinsics.checkExpressionValueIsNotNull((Object) imageView, "holder.indicator");
                imageView.setVisibility(View.GONE);
            }
        } else {
            holder.getIndicator().setVisibility(View.GONE);
        }
        // A new listener is installed on each bind so the closure captures this row's current
        // item, not the item the holder showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                clickListener.invoke(item);
            }
        });
    }

    /**
     * Caches the row's child views by id once per inflated row; the getters hand them to
     * onBindViewHolder.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final View rowView;

        private final TextView headerView;

        private final ImageView carImage;

        private final TextView carName;

        private final TextView carPrice;

        private final ImageView indicator;

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull((Object) itemView, "itemView");
            this.rowView = itemView.findViewById(R.id.row);
            this.headerView = (TextView) itemView.findViewById(R.id.header);
            this.carImage = (ImageView) itemView.findViewById(R.id.car_img);
            this.carName = (TextView) itemView.findViewById(R.id.car_name);
            this.carPrice = (TextView) itemView.findViewById(R.id.car_price);
            this.indicator = (ImageView) itemView.findViewById(R.id.imageview_indicator);
        }

        public final ImageView getCarImage() {
            return this.carImage;
        }

        public final TextView getCarName() {
            return this.carName;
        }

        public final TextView getCarPrice() {
            return this.carPrice;
        }

        public final ImageView getIndicator() {
            return this.indicator;
        }
    }
}
