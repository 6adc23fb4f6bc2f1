/*
 * Binds a list of MainHotCarModel rows into RecyclerView rows inflated from one layout. setItems
 * swaps in the backing list and redraws everything. onBindViewHolder then reads each model by
 * position and fills the three views cached in Holder. A row with CarInfo loads its logo through
 * ImageLoader with a placeholder and shows the tag only when the tag has visible text. A row
 * without CarInfo resets the recycled views it would otherwise inherit.
 */
package cn.branonex.baojia.ui.subsidy.adapter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.citycar.CarInfo;
import cn.branonex.baojia.model.citycar.MainHotCarModel;
import cn.branonex.baojia.utils.ImageLoader;
import cn.branonex.baojia.utils.ViewUtils;

import com.bumptech.glide.Glide;
import com.dratetia.support.image.ImageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists hot cars, one row per MainHotCarModel, showing title, logo and an optional tag. Rows with no
 * CarInfo show only the title.
 */
public final class MainCarInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setItems is first called.
     */
    private List<MainHotCarModel> items = new ArrayList();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Kotlin default-argument variant of the inflate helper
        View view = ViewUtils.inflate$default(parent, R.layout.bj_row_car_info, false, 2, null);
        return new Holder(view);
    }

    public final void setItems(List<MainHotCarModel> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // The caller's list is kept by reference, not copied, so later changes to it reach the
        // rows only after another notify call.
        this.items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Holder viewHolder = (Holder) holder;
        final MainHotCarModel hotCar = items.get(position);
        viewHolder.getNameView().setText((CharSequence) hotCar.getTitle());
        final CarInfo carInfo = hotCar.getCarInfo();
        // Views are recycled, so a row without CarInfo has to clear any listener left by an
        // earlier bind, and its logo and tag are cleared so only the title shows.
        if (carInfo == null) {
            holder.itemView.setOnClickListener(null);
            // Cancelling the pending Glide request stops a logo load started for an earlier row
            // from landing in this recycled view after it was cleared.
            Glide.clear(viewHolder.getLogoView());
            viewHolder.getLogoView().setImageDrawable(null);
            viewHolder.getTagView().setVisibility(View.GONE);
            return;
        }
        ImageView logoView = viewHolder.getLogoView();
        String image = carInfo.getImage();
        ImageConfig.Builder builder = new ImageConfig.Builder().placeholder(R.drawable.bj_car_type_holder);
        Intrinsics.checkExpressionValueIsNotNull((Object) builder, "ImageConfig.Builder().pl\u2026wable.bj_car_type_holder)");
        // ImageLoader receives the target view, the image value from CarInfo and a builder that
        // carries the car-type placeholder drawable.
        ImageLoader.load(logoView, image, builder);
        // The tag is hidden unless it is non-null and has a non-whitespace character; for example
        // null, "" and "   " all hide it, while "New" shows it.
        boolean hideTag = true;
        if (!(carInfo.getTag() == null || StringsKt.isBlank((CharSequence) carInfo.getTag()))) {
            hideTag = false;
        }
        if (hideTag) {
            viewHolder.getTagView().setVisibility(View.GONE);
        } else {
            // Visibility is set on both branches because a recycled holder may still carry GONE or
            // VISIBLE from a previous row.
            viewHolder.getTagView().setVisibility(View.VISIBLE);
            viewHolder.getTagView().setText((CharSequence) carInfo.getTag());
        }
    }

    /**
     * Looks up the name, logo and tag views once when the row view is created, so each bind reuses
     * these references instead of searching the view tree.
     */
    public final class Holder extends RecyclerView.ViewHolder {
        private ImageView logoView;
        private TextView nameView;
        private TextView tagView;

        public Holder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View findViewById = view.findViewById(R.id.tvCarName);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "view.findViewById(R.id.tvCarName)");
            this.nameView = (TextView) findViewById;
            findViewById = view.findViewById(R.id.ivCarLogo);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "view.findViewById(R.id.ivCarLogo)");
            this.logoView = (ImageView) findViewById;
            findViewById = view.findViewById(R.id.tvTag);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "view.findViewById(R.id.tvTag)");
            this.tagView = (TextView) findViewById;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final ImageView getLogoView() {
            return this.logoView;
        }

        public final TextView getTagView() {
            return this.tagView;
        }
    }
}
