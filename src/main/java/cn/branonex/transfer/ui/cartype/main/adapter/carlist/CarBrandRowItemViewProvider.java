/*
 * Binds one car brand to a RecyclerView row in a multitype list. onCreateViewHolder inflates
 * row_brand_item and wraps it in ViewHolder, which looks up the row container, logo and name views
 * once. onBindViewHolder casts the item to JsonCarBrandData and fills those views. Tapping the row
 * hands that brand to the click callback given to the constructor, so the provider itself keeps no
 * selection state.
 */
package cn.branonex.transfer.ui.cartype.main.adapter.carlist;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.cartype.JsonCarBrandData;
import cn.branonex.transfer.utils.LayoutExtensionsKt;
import cn.branonex.transfer.utils.ViewExtensionsKt;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
功能描述：汽车品牌
*/
public final class CarBrandRowItemViewProvider extends ItemViewProvider {
    /**
     * Receives the brand of a tapped row; it is set once in the constructor and shared by every
     * row this provider binds.
     */
    final private Function1<JsonCarBrandData, Unit> clickListener;

    /**
     * Items routed to this provider must be JsonCarBrandData, and holders must come from
     * createViewHolder; anything else fails the cast with a ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bind((ViewHolder) holder, (JsonCarBrandData) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    /**
     * A null callback throws here at construction rather than on the first tap.
     */
    public CarBrandRowItemViewProvider(Function1<? super JsonCarBrandData, Unit> clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.clickListener = (Function1) clickListener;
    }

    protected CarBrandRowItemViewProvider.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // mask 2: attachToRoot falls back to its default value
        View view = LayoutExtensionsKt.inflateView(parent, R.layout.row_brand_item, false);
        return new CarBrandRowItemViewProvider.ViewHolder(view);
    }

    /**
     * Views are recycled, so each bind overwrites the name, image and click listener left by the
     * brand this holder showed before.
     */
    protected void bind(CarBrandRowItemViewProvider.ViewHolder holder, final JsonCarBrandData brand) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(brand, "c");
        TextView brandName = holder.getBrandName();
        Intrinsics.checkExpressionValueIsNotNull(brandName, "holder.brandName");
        brandName.setText(brand.getName());
        String imgUrl = brand.getPhoto();
        // With no photo, a load still running for the row's previous brand is cancelled and the
        // image view is cleared.
        if (imgUrl != null) {
            ViewExtensionsKt.loadImage(holder.getBrandImage(), imgUrl);
        } else {
            Glide.clear(holder.getBrandImage());
            holder.getBrandImage().setImageDrawable(null);
        }
        // When the layout has no view with id row, findViewById gives null and the row gets no
        // click handling.
        RelativeLayout row = holder.getRow();
        if (row != null) {
            // The listener captures this bind's brand, so once a row is reused for another brand,
            // a tap reports the new brand rather than the one shown earlier.
            row.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    CarBrandRowItemViewProvider.this.clickListener.invoke(brand);
                }
            }));
        }
    }


    /**
     * Caches the three child views found once at creation, so binds do not repeat the findViewById
     * lookups.
     */
    public static final class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        private final RelativeLayout row;

        private final ImageView brandImage;
        private final TextView brandName;

        public final RelativeLayout getRow() {
            return this.row;
        }

        public final ImageView getBrandImage() {
            return this.brandImage;
        }

        public final TextView getBrandName() {
            return this.brandName;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            this.row = (RelativeLayout) itemView.findViewById(R.id.row);
            this.brandImage = (ImageView) itemView.findViewById(R.id.brand_img);
            this.brandName = (TextView) itemView.findViewById(R.id.brand_name);
        }
    }
}
