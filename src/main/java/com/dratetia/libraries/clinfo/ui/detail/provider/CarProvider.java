/*
 * Binds a related-car row with its title, a logo loaded from the item's pic URL and an HTML
 * subtitle, and opens the item's link when the row is tapped. The link goes through an
 * AppCourierClient fetched once per provider from CourierManager; when no client is available,
 * taps do nothing.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.data.model.PostEntry;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public class CarProvider extends ItemViewProvider<PostEntry.CarItem, CarProvider.CarHolder> {

    @Override
    protected CarHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(CarHolder holder, PostEntry.CarItem carItem) {
        bindHolder(holder, carItem);
    }

    /**
     * Static holder that caches the three views found by id, so binding does no view lookups.
     */
    static class CarHolder extends BaseHolder {

        TextView titleView;
        final ImageView logoView;
        TextView subtitleView;

        CarHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            subtitleView = itemView.findViewById(R.id.tvPrice);
            logoView = itemView.findViewById(R.id.ivLogo);
        }
    }

    protected CarHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.clinfo_row_information_relevant_car, parent, false);
        return new CarHolder(rootView);
    }

    protected void bindHolder(final CarHolder holder, final PostEntry.CarItem info) {
        holder.titleView.setText(info.title);
        ImageLoader.display(holder.itemView.getContext(), new DisplayOptions.ImageRequestBuilder()
                .into(holder.logoView)
                .url(info.pic)
                .build());
        // sub_title is rendered as HTML when the check passes. Otherwise the text is set to empty,
        // so a recycled row does not keep the previous item's subtitle.
        if (CollectionUtils.isNotEmpty(info.sub_title)) {
            holder.subtitleView.setText(Html.fromHtml(info.sub_title));
        } else {
            holder.subtitleView.setText("");
        }
        // The listener captures this bind's item and replaces the one set when the row showed an
        // earlier item.
        holder.itemView.setOnClickListener((v) -> openLink(info, v));
    }


    /**
     * Looked up once when the provider is constructed; it may be null, which openLink checks
     * before each use.
     */
    private final AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    private void openLink(PostEntry.CarItem info, View v) {
        if (courierClient != null) {
            courierClient.openUrl(v.getContext(), info.link, "");
        }
    }
}
