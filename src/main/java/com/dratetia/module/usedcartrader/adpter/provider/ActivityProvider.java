/*
 * Supplies RecyclerView rows that show a CardItem as a plain image card. onCreateViewHolder builds
 * a bare ImageView in code, with no layout resource, and wraps it in the nested ViewHolder.
 * onBindViewHolder casts its arguments and hands them to bindItem, which starts the image load and
 * installs the click handler. The holder keeps only the ImageView, so all per-item state lives in
 * the listener that each bind creates.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.model.CardItem;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.DisplayOptions;
import kotlin.jvm.internal.Intrinsics;

/**
 * Renders one CardItem as a full-width image card with a 10dp margin on every side; tapping it
 * opens the item's URL and records a tracking event.
 */
public final class ActivityProvider extends ItemViewProvider {

    protected ViewHolder createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        ImageView imageView = new ImageView(layoutInflater.getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dp2px turns the 10dp margin into pixels for the current screen density, so the gap keeps
        // the same physical size across devices.
        int margin = DensityUtils.dp2px(10.0f);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // adjustViewBounds lets the WRAP_CONTENT height follow the drawable's aspect ratio at full
        // width, and FIT_XY then fills exactly those bounds.
        imageView.setAdjustViewBounds(true);
        return new ViewHolder(imageView);
    }

    protected void bindItem(final ViewHolder holder, final CardItem c) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(c, "c");
        // The request targets the holder's own ImageView, so a recycled holder gets a fresh load
        // for the item it now shows.
        ImageLoader.display(ViewUtilsKt.getContext(holder), new DisplayOptions.ImageRequestBuilder().url(c.getImg())
                .centerCrop()
                .into(holder.getImageView())
                .build());
        // Each bind replaces the previous listener, so a recycled holder opens the URL of its
        // current item, not an earlier one.
        holder.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                LinkOpener.INSTANCE.openUrl(ViewUtilsKt.getContext(holder), c.getUrl());
                // The event label joins a fixed prefix with the item's sort value, so a sort of 3
                // gives the prefix followed by "3". The event is recorded after the URL is handed
                // to LinkOpener.
                EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "726_carC2C_syhdzq", "图片" + c.getSort());
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Unchecked casts: this provider must only be registered for CardItem and given holders
        // it created itself.
        bindItem((ViewHolder) holder, (CardItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemView(inflater, parent);
    }

    /**
     * Wraps the ImageView made in createItemView, which is both the item view and the only view
     * the provider touches.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ViewHolder(ImageView imageView) {
            super(imageView);
            Intrinsics.checkParameterIsNotNull(imageView, "imageView");
            this.imageView = imageView;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }
    }
}
