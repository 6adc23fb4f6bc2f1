/*
 * Renders one subscribed car source as a list row for the multitype adapter. Creating a row
 * inflates the car-source layout into a holder. Binding fills the image, title, date-and-mileage
 * line, price and certification badge from the UsedCarSource. Binding always ends by attaching a
 * fresh click listener that captures this car, so a recycled row opens the car it currently shows.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.utils.ImageLoader;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

public final class SubscribeCarSourceProvider extends ItemViewProvider<UsedCarSource, SubscribeCarSourceViewHolder> {

    @Override
    public void onBindViewHolder(SubscribeCarSourceViewHolder holder, UsedCarSource c) {
        bindCarSource(holder, c);
    }

    @Override
    public SubscribeCarSourceViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createCarSourceViewHolder(inflater, parent);
    }

    protected SubscribeCarSourceViewHolder createCarSourceViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = ViewUtilsKt.inflate(parent, R.layout.cluct_subscribe_car_source, false);
        return new SubscribeCarSourceViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    protected void bindCarSource(SubscribeCarSourceViewHolder holder, UsedCarSource c) {
        // A null image URL clears the picture a recycled row showed.
        if (c.getSearch_image_url() == null) {
            Glide.clear(holder.getImageView());
            holder.getImageView().setImageDrawable(null);
        }
        ImageLoader.load(holder.getImageView(), c.getSearch_image_url());
        holder.getTitleView().setText(c.getTitle());
        holder.getInfoView().setText(c.getLicensed_date() + " " + c.getMileage());

        // Shrink the last character of the price (its unit)
        SpannableString spannableString = new SpannableString(c.getPrice());
        // Guards the empty price, where the span start would be -1 and setSpan would throw.
        if (spannableString.length() > 0) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(11, true);
            // The 11 is in dp because the second argument is true; for a five-character price the
            // span covers index 4 to 5, so only the last character is resized.
            spannableString.setSpan(sizeSpan, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        holder.getPriceView().setText(spannableString);

        // The badge shows only when brand_certification equals 1; any other value hides it and
        // frees its space.
        holder.getCertificationView().setVisibility(c.getBrand_certification() == 1 ? View.VISIBLE : View.GONE);

        bindClickListener(holder, c);
    }

    private final void bindClickListener(SubscribeCarSourceViewHolder holder, UsedCarSource c) {
        // Replaces any listener the recycled row held.
        holder.itemView.setOnClickListener(new CarSourceClickListener(c, holder));
    }

}
