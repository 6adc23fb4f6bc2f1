/*
 * Shows one car-into-market model as a recycler row. It inflates the new-car row layout and keeps
 * its four child views in a ViewHolder. On each bind it fills in the image, name, price, a click
 * listener and a row of tag labels. onCreateViewHolder and onBindViewHolder pass the work to the
 * protected inflateViewHolder and bindData, which subclasses can override. Because rows are
 * recycled, bindData clears state left by the previous item: it empties the image when there is no
 * thumbnail and removes old tag views before adding new ones.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarIntoMarketModel;
import cn.branonex.baojia.model.NewCarTagInfo;
import cn.branonex.baojia.utils.ImageLoader;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.util.DensityUtils;

import java.util.Iterator;
import java.util.List;

public final class NewCarItemViewProvider extends ItemViewProvider {

    /**
     * Looks up each child view once per inflated row, so binding a recycled row does not repeat
     * findViewById.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;

        private final TextView tvPrice;

        private final ImageView ivImg;

        private final LinearLayout llTagView;

        public ViewHolder(View view) {
            super(view);
            this.tvName = (TextView) view.findViewById(R.id.tv_name);
            this.tvPrice = (TextView) view.findViewById(R.id.tv_price);
            this.ivImg = (ImageView) view.findViewById(R.id.iv_img);
            this.llTagView = (LinearLayout) view.findViewById(R.id.ll_tag);
        }

        public final TextView getTvName() {
            return this.tvName;
        }

        public final TextView getTvPrice() {
            return this.tvPrice;
        }

        public final ImageView getIvImg() {
            return this.ivImg;
        }

        public final LinearLayout getLlTagView() {
            return this.llTagView;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object carTypeModelNew) {
        // Both casts assume this provider is registered only for CarIntoMarketModel items; any
        // other item type throws ClassCastException here.
        bindData((ViewHolder) viewHolder, (CarIntoMarketModel) carTypeModelNew);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return inflateViewHolder(layoutInflater, parent);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // Inflates from the parent's context rather than the inflater passed in; attachToRoot is
        // false because the RecyclerView attaches the row itself, while passing the parent still
        // lets the layout's root params resolve.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bj_item_new_car_normal, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "view");
        return new ViewHolder(inflate);
    }

    protected void bindData(ViewHolder viewHolder, CarIntoMarketModel carTypeModelNew) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "infoHolder");
        Intrinsics.checkParameterIsNotNull(carTypeModelNew, "carTypeModelNew");
        String series_thumbnail = carTypeModelNew.getSeries_thumbnail();
        // A recycled row may still show, or still be loading, the previous car's picture, so with
        // no thumbnail the pending Glide request is cleared and the drawable emptied.
        if (series_thumbnail != null) {
            ImageLoader.load(viewHolder.getIvImg(), series_thumbnail);
        } else {
            Glide.clear(viewHolder.getIvImg());
            viewHolder.getIvImg().setImageDrawable(null);
        }
        TextView nameView = viewHolder.getTvName();
        Intrinsics.checkExpressionValueIsNotNull((Object) nameView, "infoHolder.tvName");
        nameView.setText(carTypeModelNew.getSeries_name());
        TextView priceView = viewHolder.getTvPrice();
        Intrinsics.checkExpressionValueIsNotNull((Object) priceView, "infoHolder.tvPrice");
        priceView.setText(carTypeModelNew.getGuidance_price());
        // A new listener on every bind makes a recycled row open the URL of the car it now shows,
        // not the car it first displayed.
        viewHolder.itemView.setOnClickListener(new CarClickListener(carTypeModelNew));
        List<NewCarTagInfo> tags = carTypeModelNew.getTags();
        // Cleared before the null check, so a car with no tags never keeps the previous item's tag
        // views.
        viewHolder.getLlTagView().removeAllViews();
        if (tags != null) {
            Iterator<NewCarTagInfo> iterator = tags.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                NewCarTagInfo next = iterator.next();
                LinearLayout linearLayout = viewHolder.getLlTagView();
                Intrinsics.checkExpressionValueIsNotNull((Object) linearLayout, "infoHolder.llTagView");
                Context context = linearLayout.getContext();
                TextView tagView = new TextView(context);
                tagView.setTextSize(11.0f);
                tagView.setText(next.getContent());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 5dp right margin spaces adjacent tags; dp2px scales by screen density, for
                // example 10px at density 2.
                layoutParams.setMargins(0, 0, DensityUtils.dp2px(5.0f), 0);
                tagView.setLayoutParams(layoutParams);
                // A tag without a colour gets only the fallback text colour, with no outline or
                // padding.
                if (TextUtils.isEmpty(next.getColor())) {
                    tagView.setTextColor(Color.parseColor(""));
                } else {
                    // Color.parseColor throws IllegalArgumentException on a malformed colour. The
                    // parse inside setStroke runs first, so a bad colour fails before any styling
                    // is applied, and the catch leaves a plain tag with the fallback text colour.
                    try {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        // A 1dp outline in the tag's own colour with 3dp rounded corners, matching
                        // the text colour set below.
                        gradientDrawable.setStroke(DensityUtils.dp2px(1.0f), Color.parseColor(next.getColor()));
                        gradientDrawable.setCornerRadius((float) DensityUtils.dp2px(3.0f));
                        tagView.setTextColor(Color.parseColor(next.getColor()));
                        tagView.setBackgroundDrawable(gradientDrawable);
                        // Padding is horizontal only, keeping the text off the outline; vertical
                        // padding is zero.
                        tagView.setPadding(DensityUtils.dp2px(3.0f), 0, DensityUtils.dp2px(3.0f), 0);
                    } catch (Exception e) {
                        tagView.setTextColor(Color.parseColor(""));
                    }
                }
                // Each tag is added after the ones before it, so tags keep the order of the
                // model's list.
                viewHolder.getLlTagView().addView(tagView);
            }
        }
    }
}
