/*
 * Binds one MerchantInfo to a list row that has a logo image, a name, a phone icon and location
 * text. createViewHolder inflates the row and caches the four views. bindView hides each optional
 * view whose source fields are blank. Where an id, a phone number or coordinates exist, it
 * attaches one of this package's click listeners, which open the detail screen, a phone intent or
 * a map.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.request.ImageRequestBuilder;

import kotlin.text.StringsKt;

public final class MerchantInfoProvider extends ItemViewProvider {

    /**
     * Caches the row's child views once at creation, so rebinding a recycled row needs no further
     * lookups; the click listeners also take this holder to get a context for tracking.
     */
    public static final class MerchantInfoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView logoView;
        private final ImageView phoneView;
        private final TextView locationView;
        private final TextView nameView;

        public MerchantInfoViewHolder(View itemView) {
            super(itemView);
            this.logoView = (ImageView) itemView.findViewById(R.id.merchant_logo);
            this.phoneView = (ImageView) itemView.findViewById(R.id.merchant_phone);
            this.nameView = (TextView) itemView.findViewById(R.id.merchant_name);
            this.locationView = (TextView) itemView.findViewById(R.id.merchant_location);
        }

        public final ImageView getLogoView() {
            return logoView;
        }

        public final ImageView getPhoneView() {
            return phoneView;
        }

        public final TextView getNameView() {
            return nameView;
        }

        public final TextView getLocationView() {
            return locationView;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts assume this provider is registered only for MerchantInfo items; any other
        // item type throws ClassCastException here.
        bindView((MerchantInfoViewHolder) holder, (MerchantInfo) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected MerchantInfoViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cluct_row_merchant_info, parent, false);
        return new MerchantInfoViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    protected void bindView(final MerchantInfoViewHolder holder, final MerchantInfo merchant) {
        if (isNullOrBlank(merchant.getLogo())) {
            com.dratetia.module.usedcartrader.utils.ImageLoader.hide(holder.getLogoView());
        } else {
            ImageLoader.display(holder.itemView.getContext(), new ImageRequestBuilder()
                    .url(merchant.getLogo())
                    .into(holder.getLogoView())
                    .build());
            com.dratetia.module.usedcartrader.utils.ImageLoader.show(holder.getLogoView());
            if (isNullOrBlank(merchant.getId())) {
                holder.getLogoView().setClickable(false);
            } else {
                // setOnClickListener also makes the view clickable again, so a recycled holder
                // last bound to a row without an id regains clicks when the next row has one.
                holder.getLogoView().setOnClickListener(new MerchantDetailClickListener(merchant));
            }
        }
        // The name is set on every bind, even when it is null, so a recycled row never keeps the
        // previous merchant's name.
        holder.getNameView().setText(merchant.getName());
        if (isNullOrBlank(merchant.getId())) {
            holder.getNameView().setClickable(false);
        } else {
            holder.getNameView().setOnClickListener(new MerchantDetailTrackListener(merchant, holder));
        }
        if (isNullOrBlank(merchant.getPhone())) {
            com.dratetia.module.usedcartrader.utils.ImageLoader.hide(holder.getPhoneView());
        } else {
            holder.getPhoneView().setOnClickListener(new PhoneCallClickListener(merchant, holder));
            com.dratetia.module.usedcartrader.utils.ImageLoader.show(holder.getPhoneView());
        }
        // The location view is hidden only when province, city and address are all blank;
        // coordinates on their own do not keep it visible.
        if (isNullOrBlank(merchant.getProvince()) && isNullOrBlank(merchant.getCity()) && isNullOrBlank(merchant.getAddress())) {
            com.dratetia.module.usedcartrader.utils.ImageLoader.hide(holder.getLocationView());
        } else {
            // Parts are joined with no separator and nulls are dropped: province "P", city null
            // and address "12 Road" give "P12 Road"; a whitespace-only part is still included.
            holder.getLocationView().setText(orEmpty(merchant.getProvince()) + orEmpty(merchant.getCity()) + orEmpty(merchant.getAddress()));
            com.dratetia.module.usedcartrader.utils.ImageLoader.show(holder.getLocationView());
            // Map navigation needs both coordinates; if either is blank, the text is shown but no
            // map listener is attached.
            if (isNullOrBlank(merchant.getLatitude()) || isNullOrBlank(merchant.getLongitude())) {
                holder.getLocationView().setClickable(false);
            } else {
                holder.getLocationView().setOnClickListener(new MapNavigationClickListener(holder, merchant));
            }
        }
    }

    /**
     * Kotlin's isBlank is true for empty or whitespace-only text, so both "" and " " count as
     * blank, as does null.
     */
    private static boolean isNullOrBlank(CharSequence text) {
        return text == null || StringsKt.isBlank(text);
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
