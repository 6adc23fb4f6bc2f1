/*
 * Shows an AdBannerModel as a paging banner whose height is half the screen width. Each of its
 * pages is a center-cropped image with an optional caption strip, and tapping a page opens its
 * link through the courier app client. A banner view gets its BannerPagerAdapter and id list only
 * on its first bind; every bind after that only replaces the adapter's items with the model's
 * list. The last inflated holder is kept in a field, so pauseAds, resumeAds and destroyAds reach
 * only that one banner view.
 */
package com.dratetia.libraries.clinfo.ui.info.provider;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.model.AdBannerModel;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.utils.AdDefaults;
import com.dratetia.libraries.clinfo.widget.ad.AdHelper;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.clad.adapter.BannerDataAdapter;
import com.dratetia.support.clad.view.AdBannerView;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OperationModelProvider extends ItemViewProvider {

    static class AdBannerHolder extends RecyclerView.ViewHolder {
        final AdBannerView adBannerView;

        AdBannerHolder(View itemView) {
            super(itemView);
            adBannerView = (AdBannerView) itemView.findViewById(R.id.ad_banner_view);
        }
    }

    /**
     * Overwritten on every inflate, so the lifecycle methods below act only on the most recently
     * created banner.
     */
    private AdBannerHolder holder;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        bindItem((AdBannerHolder) viewHolder, (AdBannerModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    protected AdBannerHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.clinfo_row_information_operation_model, parent, false);
        // The stored holder and the returned holder are separate objects but wrap the same
        // inflated view, so both reach the same AdBannerView.
        holder = new AdBannerHolder(view);
        return new AdBannerHolder(view);
    }

    protected void bindItem(AdBannerHolder hold, AdBannerModel model) {
        List<AdBannerModel.InfoTag> items = model.list;
        // Half the screen width sets the banner height: a 1080px-wide screen gives a 540px-tall
        // banner.
        float width = hold.itemView.getContext().getResources().getDisplayMetrics().widthPixels * 1.0f / 2;
        ViewGroup.LayoutParams layoutParams = hold.adBannerView.getLayoutParams();
        layoutParams.height = (int) width;
        hold.adBannerView.setLayoutParams(layoutParams);
        BannerDataAdapter adapter = hold.adBannerView.getDataAdapter();
        // A recycled banner view keeps its adapter, so the ids are set once per view and later
        // binds only refresh the items.
        if (adapter == null) {
            adapter = new BannerPagerAdapter(hold.itemView.getContext());
            List<String> adIds = new ArrayList<>();
            // "-1" always comes first: focus ids ["a","b"] become ["-1","a","b"], and a null id
            // array leaves just ["-1"].
            if (AdHelper.getFocusBannerIds() == null) {
                adIds.add("-1");
            } else {
                adIds.addAll(Arrays.asList(AdHelper.getFocusBannerIds()));
                adIds.add(0, "-1");
            }
            // The list always has at least one entry, so the one-slot array is either filled
            // exactly or replaced by a larger one.
            hold.adBannerView.setIds(adIds.toArray(new String[1]));
            hold.adBannerView.setDataAdapter(adapter);
        }
        ((BannerPagerAdapter) adapter).setItems(items);
    }

    /**
     * Holds its own copy of the items, so later changes to the model's list don't reach the pager
     * until setItems runs again.
     */
    private class BannerPagerAdapter extends BannerDataAdapter {
        private final List<AdBannerModel.InfoTag> items = new ArrayList<>();
        private final Context context;

        BannerPagerAdapter(Context context) {
            this.context = context;
        }

        /**
         * The old items are cleared first. A null list leaves the pager empty without calling
         * notifyDataSetChanged.
         */
        public void setItems(List<AdBannerModel.InfoTag> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        /**
         * With no items the base class decides. Otherwise the two positions right after the list
         * get type 1 and every other position gets type 2. With 3 items, positions 3 and 4 are
         * type 1 and positions 0 to 2 are type 2.
         */
        @Override
        public int getPageType(int position) {
            if (items == null || items.size() <= 0) {
                return super.getPageType(position);
            }

            if (position == items.size() || position == items.size() + 1) {
                return 1;
            }

            return 2;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public View getPageView(int position) {
            // A page view is built only for type-2 positions that fall inside the list; every
            // other position gets null.
            if (getPageType(position) != 2
                    || items == null || items.size() <= 0) {
                return null;
            }

            if (position >= items.size()) {
                return null;
            }

            final AdBannerModel.InfoTag data = items.get(position);
            ImageView pageView = new ImageView(context);
            // The image fills the whole page and loads asynchronously, showing the placeholder
            // until the picture arrives.
            pageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageRequest pageImgRequest = new ImageRequest.Builder().url(data.pic)
                    .into(pageView).placeholder(AdDefaults.placeholder).build();
            ImageLoader.displayImage(context, pageImgRequest);
            // Each page captures its own link, so a tap opens the URL of the item it shows.
            pageView.setOnClickListener(createLinkListener(data.link));

            TextView pageTextView = new TextView(context);
            // The caption is a 30dp strip pinned to the bottom of the page, with 8dp side padding
            // and white text on a translucent background.
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(30));
            textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textParams.addRule(RelativeLayout.ALIGN_START);
            pageTextView.setTextColor(Color.WHITE);
            pageTextView.setLayoutParams(textParams);
            pageTextView.setGravity(Gravity.CENTER_VERTICAL);
            pageTextView.setPadding(DensityUtils.dp2px(8), 0, DensityUtils.dp2px(8), 0);
            pageTextView.setBackgroundColor(context.getResources()
                    .getColor(R.color.clinfo_tran_black));
            pageTextView.setTextSize(14);
            // Text that is empty or only whitespace hides the caption, so no empty dark strip
            // covers the image.
            if (TextUtils.isEmpty(data.text.trim())) {
                pageTextView.setVisibility(View.GONE);
            } else {
                pageTextView.setVisibility(View.VISIBLE);
                pageTextView.setText(data.text);
            }

            // A RelativeLayout lets the caption sit over the image's bottom edge. The image is
            // added first, so the caption draws on top of it.
            RelativeLayout layout = new RelativeLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.addView(pageView);
            layout.addView(pageTextView);

            return layout;
        }

        @Override
        public int getItemSize() {
            return items.size();
        }

    }

    public void pauseAds() {
        if (holder != null && holder.adBannerView != null) {
            holder.adBannerView.onPause();
        }
    }

    public void resumeAds() {
        if (holder != null && holder.adBannerView != null) {
            holder.adBannerView.onResume();
        }
    }

    public void destroyAds() {
        if (holder != null && holder.adBannerView != null) {
            holder.adBannerView.onDestroy();
        }
    }

    /**
     * Each call makes a new listener bound to the given link.
     */
    private View.OnClickListener createLinkListener(final String link) {
        return view -> openLink(link, view);
    }

    /**
     * Looked up once when the provider is created. If no client is registered, taps on pages do
     * nothing.
     */
    final AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    private void openLink(String link, View view) {
        if (courierClient != null) {
            // The empty string is passed as the third argument of openUrl.
            courierClient.openUrl(view.getContext(), link, "");
        }
    }
}
