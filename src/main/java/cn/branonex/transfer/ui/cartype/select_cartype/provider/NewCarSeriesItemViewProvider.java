/*
 * Binds JsonCarSeriesData items to rows of a multitype list. Each row shows the alias name, the
 * dealer price and a picture loaded through ImageLoader, and a tap hands the bound item to the
 * click listener given at construction. onCreateViewHolder inflates row_car_series and the nested
 * ViewHolder looks up its three views once. onBindViewHolder then sets text, text size,
 * visibility, image and listener for each item, so a recycled holder keeps nothing from its
 * previous item.
 */
package cn.branonex.transfer.ui.cartype.select_cartype.provider;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.cartype.JsonCarSeriesData;
import cn.branonex.transfer.utils.LayoutExtensionsKt;

import com.bumptech.glide.load.DecodeFormat;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

/**
 * 描述：选择车系
 */
public final class NewCarSeriesItemViewProvider extends ItemViewProvider<JsonCarSeriesData, NewCarSeriesItemViewProvider.ViewHolder> {
    private final Function1<JsonCarSeriesData, Unit> clickListener;

    public NewCarSeriesItemViewProvider(Function1<? super JsonCarSeriesData, Unit> clickListener) {
        // The cast is a narrowing cast so the listener can be invoked with a JsonCarSeriesData; a
        // listener that accepts any supertype also accepts this type.
        this.clickListener = (Function1<JsonCarSeriesData, Unit>) clickListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutExtensionsKt.inflateView(parent, R.layout.row_car_series, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final JsonCarSeriesData c) {
        holder.getNameView().setText(c.getAliasName());
        // The size is given in scaled pixels, so it follows the user's font-scale setting, and it
        // is applied on every bind rather than taken from the layout.
        holder.getNameView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        holder.getPriceView().setText(c.getDealerPrice());
        // Visibility is forced to VISIBLE on every bind, so the price shows whatever visibility
        // the layout or an earlier bind left on this view.
        holder.getPriceView().setVisibility(View.VISIBLE);
        holder.getPriceView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        final String picture = c.getPicture();
        if (picture != null) {
            // "{0}" in the picture address stands for the image size
            String imageUrl;
            if (picture.contains("{0}")) {
                // For example, ".../{0}.jpg" becomes ".../3.jpg"; an address without the
                // placeholder is loaded unchanged.
                imageUrl = picture.replace("{0}", "3");
            } else {
                imageUrl = picture;
            }

            DisplayOptions build = new DisplayOptions.ImageRequestBuilder()
                    .url(imageUrl)
                    .decodeFormat(DecodeFormat.PREFER_ARGB_8888)
                    .into(holder.getImageView())
                    .build();
            ImageLoader.displayImage(holder.getImageView().getContext(), build);

        } else {
            // Clearing the drawable stops a recycled row from still showing the previous series'
            // picture when this item has none.
            holder.getImageView().setImageDrawable(null);
        }

        // The listener is replaced on each bind so a recycled holder reports the item bound now,
        // not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                clickListener.invoke(c);
            }
        });
    }

    /**
     * Caches the image, name and price views found by id in the row, so binding does not search
     * the view tree again.
     */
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

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.car_img);
            this.nameView = (TextView) itemView.findViewById(R.id.car_name);
            this.priceView = (TextView) itemView.findViewById(R.id.car_price);
        }
    }
}
