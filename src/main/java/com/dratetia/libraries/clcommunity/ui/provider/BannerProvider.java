/*
 * Shows an ItemList of BannerItem as a carousel in an AdBannerView. Each bind sizes the banner to
 * the screen width using the aspect ratio of the first image. The bind creates a private
 * BannerAdapter on the banner view the first time and then only replaces its items. Each banner
 * image opens its link through the courier client when tapped and logs an analytics event.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.analytics.EventTracker;
import com.dratetia.libraries.clcommunity.model.home.BannerItem;
import com.dratetia.libraries.clcommunity.model.home.ItemList;
import com.dratetia.libraries.clcommunity.utils.DefaultImages;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.Size;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.clad.adapter.AdBannerAdapter;
import com.dratetia.support.clad.view.AdBannerView;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerProvider extends ItemViewProvider {

    /**
     * Looked up once for each provider instance; it may be null, so onBannerClick checks it before
     * opening a link.
     */
    final AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    private BannerViewHolder bannerHolder;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindBanners((BannerViewHolder) holder, (ItemList) item);
    }

    protected BannerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with no parent means the root's layout_ attributes in the XML are not applied.
        View root = View.inflate(parent.getContext(), R.layout.clcom_main_item_banner, null);
        bannerHolder = new BannerViewHolder(root);
        return bannerHolder;
    }

    protected void bindBanners(BannerViewHolder holder, ItemList<BannerItem> model) {
        // Empty data clears any existing adapter so that old banners do not stay visible; the
        // banner height is left untouched.
        if (model.data == null || model.data.size() <= 0) {
            AdBannerAdapter emptyAdapter = holder.bannerView.getDataAdapter();
            if (emptyAdapter != null) {
                ((BannerAdapter) emptyAdapter).setItems(new ArrayList<>());
            }
            return;
        }

        // scale the banner height to the screen width, keeping the first image's aspect ratio
        Size size = ImageUrlUtils.parseImageSize(model.data.get(0).pic);
        if (size.width > 0) {
            float scale = holder.itemView.getContext().getResources().getDisplayMetrics().widthPixels * 1f / size.width;
            ViewGroup.LayoutParams params = holder.bannerView.getLayoutParams();
            params.height = (int) (scale * size.height);
            holder.bannerView.setLayoutParams(params);
        }
        AdBannerAdapter adAdapter = holder.bannerView.getDataAdapter();
        // The adapter and the ids are set only on the banner view's first bind; every later bind
        // reuses that adapter.
        if (adAdapter == null) {
            adAdapter = new BannerAdapter(holder.itemView.getContext());
            holder.bannerView.setIds("-1", holder.itemView.getContext().getResources().getString(R.string.clcom_ad_forum_add_second), "-2");
            holder.bannerView.setDataAdapter(adAdapter);
        }
        ((BannerAdapter) adAdapter).setItems(model.data);
    }

    private View.OnClickListener createClickListener(final String ad, final String path) {
        return v -> onBannerClick(path, ad, v);
    }

    /**
     * Opens the link when a courier client exists, then records the click even when it does not.
     */
    private void onBannerClick(String path, String ad, View v) {
        if (courierClient != null) {
            courierClient.openUrl(v.getContext(), path, "");
        }
        trackBannerClick(v.getContext(), ad, path);
    }

    protected void trackBannerClick(Context context, String ad, String path) {
        // Logs a single "banner" event under the community statistics label string.
        EventTracker.Analytics.onEvent(context, context.getResources().getString(R.string.clcom_stat_shequ), "banner");
    }

    static class BannerViewHolder extends BaseSectionHolder {

        AdBannerView bannerView;

        BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.ad_banner_view);
        }
    }

    private class BannerAdapter extends AdBannerAdapter {
        private Context context;
        /**
         * The adapter keeps its own list, filled by copying in setItems.
         */
        private List<BannerItem> items = new ArrayList<>();

        BannerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies the given items; null just empties the list and sends no change notification.
         */
        public void setItems(List<BannerItem> b) {
            items.clear();
            if (b != null) {
                items.addAll(b);
                notifyDataSetChanged();
            }
        }

        /**
         * With any items, position 1 reports type 1 and every other position reports type 2; an
         * empty list defers to the base adapter.
         */
        @Override
        public int getItemType(int location) {
            if (items == null || items.isEmpty()) {
                return super.getItemType(location);
            }
            if (location == 1) {
                return 1;
            }
            return 2;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public View getItemView(int location) {
            // Builds views only for type-2 positions. Position 0 maps to item 0 and any position p
            // > 1 maps to item p - 1, so positions 2 and 3 show items 1 and 2. Position 1, or a
            // shifted index past the list, yields null.
            if (getItemType(location) == 2 && items != null && items.size() > 0) {
                location = location > 1 ? location - 1 : location;
                if (location >= items.size()) {
                    return null;
                }
                BannerItem data = items.get(location);
                ImageView img = new ImageView(context);
                img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.displayImage(context, new DisplayOptions.ImageRequestBuilder()
                        .url(data.pic)
                        .into(img)
                        .placeholder(DefaultImages.defaultBackground)
                        .build());
                // Every image's click is labelled "banner" and opens that item's link.
                img.setOnClickListener(createClickListener("banner", data.link));
                return img;
            }
            return null;
        }

        @Override
        public int getDataSize() {
            // Reports the same count as getCount.
            return items.size();
        }
    }
}
