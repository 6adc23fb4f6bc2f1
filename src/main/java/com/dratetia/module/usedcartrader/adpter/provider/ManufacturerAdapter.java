/*
 * Adapts a list of ManufacturerItemBean into car rows for a RecyclerView. Each row shows the car
 * image, title, date and mileage, a price whose last character is smaller, a certification badge,
 * tag images, the manufacturer's logo and a see-more link. Tapping the row opens the car detail
 * screen, and tapping see-more opens the manufacturer url; each tap is followed by an analytics
 * event. The list reference is stored as passed, so the item count and positions follow whatever
 * that list holds.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.ManufacturerItemBean;
import com.dratetia.module.usedcartrader.ui.activity.UsedCarDetailActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ImageLoader;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

import java.util.Collection;
import java.util.List;

public final class ManufacturerAdapter extends RecyclerView.Adapter {

    private final List<ManufacturerItemBean> items;
    private final Context context;

    public ManufacturerAdapter(List<ManufacturerItemBean> list, Context context) {
        this.items = list;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ManufacturerItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ManufacturerItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the adapter's context and not attached to parent, because
        // RecyclerView adds them itself.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.cluct_manufacturer_item, parent, false);
        return new ManufacturerItemViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint({"SetTextI18n"})
    public void bindItem(final ManufacturerItemViewHolder holder, int position) {
        final ManufacturerItemBean usedCarItem = items.get(position);
        String search_image_url = usedCarItem.getSearch_image_url();
        // An empty image url skips loading and clears whatever the reused holder showed.
        if (((CharSequence) search_image_url).length() > 0) {
            ImageLoader.loadImage(holder.getCarImage(), search_image_url);
        } else {
            // Glide.clear cancels any load still pending for the reused view, so that load cannot
            // land after the drawable is cleared.
            Glide.clear(holder.getCarImage());
            holder.getCarImage().setImageDrawable(null);
        }
        holder.getCarName().setText(usedCarItem.getTitle());
        // The detail text is the licensed date and the mileage joined by one space.
        holder.getCarDetail().setText(usedCarItem.getLicensed_date() + ' ' + usedCarItem.getMileage());
        SpannableString spannableString = new SpannableString(usedCarItem.getPrice());
        // The last character gets an 11dip size span; for a 5-character price the span covers
        // indexes 4 to 5.
        spannableString.setSpan(new AbsoluteSizeSpan(11, true), spannableString.length() - 1, spannableString.length(), 34);
        holder.getCarPrice().setText(spannableString);
        // Only a brand_certification of exactly 1 shows the badge, and any other value hides it.
        holder.getCarAuthentication().setVisibility(usedCarItem.getBrand_certification() == 1 ? View.VISIBLE : View.GONE);
        if (usedCarItem.getTags() == null || ((Collection) usedCarItem.getTags()).isEmpty()) {
            ImageLoader.hide((View) holder.getCarTags());
        } else {
            ((View) holder.getCarTags()).setVisibility(View.VISIBLE);
            ImageListHelper.setImages(holder.getCarTags(), usedCarItem.getTags());
        }
        // Listeners are replaced on every bind and capture this item, so a recycled row always
        // acts on its current data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                UsedCarDetailActivity.CarDetailLauncher companion = UsedCarDetailActivity.CarDetailLauncher;
                Context context = it.getContext();
                companion.start(context, usedCarItem.getPartner_id(), usedCarItem.getPartner_car_id());
                // The event label joins the partner ids; for example, partner 3 and car 42 give
                // 首页厂商_3_42.
                EventTracker.trackEvent(ViewUtilsKt.getContext((RecyclerView.ViewHolder) holder), "726_carC2C_carlist", "首页厂商_" + usedCarItem.getPartner_id() + '_' + usedCarItem.getPartner_car_id());
            }
        });
        ImageLoader.loadImage(holder.getBrandIcon(), usedCarItem.getManufacturer_logo());
        holder.getBrandSeeMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LinkOpener.INSTANCE.openUrl(ViewUtilsKt.getContext((RecyclerView.ViewHolder) holder), usedCarItem.getManufacturer_url());
                EventTracker.trackEvent(ViewUtilsKt.getContext((RecyclerView.ViewHolder) holder), "732_carC2C_brand_more", usedCarItem.getManufacturer_name());
            }
        });
    }
}
