/*
 * Binds one car brand row in a multi-type list. onCreateViewHolder inflates the row and looks up
 * its views once, and onBindViewHolder fills in the name and logo and wires the row's click. The
 * provider holds a single callback given at construction. Each click invokes that callback with
 * the brand captured by the most recent bind of that row, so a recycled row reports its current
 * brand. The list's adapter must pass CarBrand items and holders built here, because both are cast
 * without checks.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.citycar.CarBrand;
import cn.branonex.baojia.utils.ImageViewExtensionsKt;
import cn.branonex.baojia.utils.ViewUtils;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public final class CarBrandRowItemViewProvider extends ItemViewProvider {
    public CarBrandRowItemViewProvider(Function1<? super CarBrand, Unit> clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.clickListener = (Function1<CarBrand, Unit>) clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // Both casts throw ClassCastException if this provider is registered for an item type
        // other than CarBrand.
        bindItem((ViewHolder) holder, (CarBrand) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createItemView(inflater, group);
    }

    protected ViewHolder createItemView(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = ViewUtils.inflate$default(parent, R.layout.bj_row_brand_item_new, false, 2, null);
        return new ViewHolder(view);
    }

    protected void bindItem(final CarBrandRowItemViewProvider.ViewHolder holder, final CarBrand c) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(c, "c");
        TextView brandName = holder.getBrandName();
        Intrinsics.checkExpressionValueIsNotNull(brandName, "holder.brandName");
        brandName.setText(c.getName());
        String brandImg = c.getPhoto();
        // For a null photo no load is requested; a load still running is cancelled and the image
        // view is cleared.
        if (brandImg != null) {
            ImageViewExtensionsKt.loadImage(holder.getBrandImage(), brandImg);
        } else {
            Glide.clear(holder.getBrandImage());
            holder.getBrandImage().setImageDrawable(null);
        }

        RelativeLayout row = holder.getRow();
        // The row view is found by id and is null if the layout lacks it; in that case the item
        // shows without a click handler.
        if (row != null) {
            row.setOnClickListener((new View.OnClickListener(){
                @Override
                public final void onClick(View it) {
                    // Uses the brand c captured by this bind call; each bind installs a new
                    // listener, which replaces the one set for the holder's previous item.
                    CarBrandRowItemViewProvider.getClickListener(CarBrandRowItemViewProvider.this).invoke(c);
                }
            }));
        }
    }


    private final Function1<CarBrand, Unit> clickListener;

    /**
     * Static accessor that the click handlers use to reach the private callback.
     */
    public static final Function1 getClickListener(CarBrandRowItemViewProvider provider) {
        return provider.clickListener;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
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
            // Views are found once per holder here rather than on each bind; the casts fail if the
            // layout's views have other types.
            this.row = (RelativeLayout)itemView.findViewById(R.id.row);
            this.brandImage = (ImageView)itemView.findViewById(R.id.brand_img);
            this.brandName = (TextView)itemView.findViewById(R.id.brand_name);
        }
    }
}
