/*
 * Fills a merchant card with logo, name and address and makes the whole row open the merchant's
 * page on tap. onBindViewHolder forwards to bindCarDetailStore, which loads the logo through
 * ImageLoader or clears it, sets the texts, and attaches a StoreClickListener holding this holder
 * and merchant.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.utils.ImageLoader;

public final class CarDetailStoreProvider extends ItemViewProvider<MerchantInfo, CarDetailStoreViewHolder> {
    @Override
    public void onBindViewHolder(CarDetailStoreViewHolder carDetailStoreViewHolder, @NonNull MerchantInfo merchantInfo) {
        bindCarDetailStore(carDetailStoreViewHolder, merchantInfo);
    }

    @NonNull
    @Override
    public CarDetailStoreViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createCarDetailStoreHolder(layoutInflater, viewGroup);
    }

    @NonNull
    protected CarDetailStoreViewHolder createCarDetailStoreHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.cluct_car_detail_store, parent, false);
        return new CarDetailStoreViewHolder(view);
    }

    @SuppressLint({"SetTextI18n"})
    protected void bindCarDetailStore(@NonNull CarDetailStoreViewHolder holder, @NonNull MerchantInfo c) {
        String logo = c.getLogo();
        // A null or blank logo skips loading and clears the image view.
        if (logo != null && !isBlank(logo)) {
            ImageLoader.load(holder.getLogo(), logo);
        } else {
            // Cancelling any Glide request on the view before nulling the drawable keeps a load
            // still running for a recycled row from later setting an old logo.
            Glide.clear(holder.getLogo());
            holder.getLogo().setImageDrawable(null);
        }

        holder.getNameView().setText(c.getName());
        // A null address is shown as an empty string.
        holder.getLocationView().setText(c.getAddress() == null ? "" : String.valueOf(c.getAddress()));

        // A new listener is set on each bind, so a tap uses the merchant of the current binding.
        holder.itemView.setOnClickListener((View.OnClickListener) (new StoreClickListener(holder, c)));

    }

    // True when the text is empty or holds only whitespace characters
    private static boolean isBlank(CharSequence text) {
        // Example: "" and " \t" give true because no character passes the test; " a" gives false
        // at index 1. A character counts as blank if either isWhitespace or isSpaceChar accepts
        // it, which also covers no-break spaces.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                return false;
            }
        }
        return true;
    }
}
