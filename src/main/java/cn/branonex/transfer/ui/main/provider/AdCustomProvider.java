/*
 * Binds a feed row that shows a custom ad, with image, title, text and source label, inside a
 * multi-type RecyclerView list. Each FeedAdItem carries a zone id, a requested flag and the AdInfo
 * stored after loading. On the first bind, the row is hidden and a load is started; the listener
 * then fills the row when the first returned ad matches the item's zone. Later binds of the same
 * item send no new request: they rebind the stored AdInfo, or hide the row and ad view when
 * nothing usable was kept. bindSource wires the label and click handling and then calls
 * bindCreative for the image and texts. Resume, pause and destroy are forwarded to the last bound
 * ad view.
 */
package cn.branonex.transfer.ui.main.provider;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.ad.AdChannelIds;
import cn.branonex.transfer.util.StringUtils;

import com.dratetia.libraries.clcommunity.ui.adapter.item.FeedAdItem;
import com.dratetia.libraries.clui.multitype.BaseProvider;
import com.dratetia.support.clad.model.AdInfo;
import com.dratetia.support.clad.util.AdTextUtil;
import com.dratetia.support.clad.view.AdCustomView;
import com.dratetia.support.clad.view.AdImgWrapperView;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.List;

public class AdCustomProvider extends BaseProvider {

    /**
     * Holds only the most recently bound ad view and is null before the first bind, which the
     * lifecycle methods check for.
     */
    private AdCustomView customView;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
        bindAd((AdCustomHolder) holder, (FeedAdItem) data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    protected AdCustomHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.product_flow_ad, parent, false);
        return new AdCustomHolder(view);
    }

    protected void bindAd(AdCustomHolder holder, FeedAdItem data) {
        this.customView = holder.customView;
        // When the item supplies an image size, it is copied onto the wrapper's layout params, but
        // only if either dimension differs from the current value.
        if (data.imageSize != null) {
            int width = data.imageSize.width;
            int height = data.imageSize.height;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageWrapper.getLayoutParams();
            if (params.width != width || params.height != height) {
                params.width = width;
                params.height = height;
            }
        }
        // Uses the item's heights only when both are positive; otherwise both come from the
        // navigation bar item height and tab height resources.
        if (data.getTopFixHeight() > 0 && data.getBottomFixHeight() > 0) {
            holder.customView.setFixHeight(data.getTopFixHeight(), data.getBottomFixHeight());
        } else {
            holder.customView.setFixHeight((int) holder.itemView.getContext().getResources().getDimension(cn.branonex.transfer.R.dimen.navigation_bar_item_height),
                    (int) holder.itemView.getContext().getResources().getDimension(cn.branonex.transfer.R.dimen.tab_height));
        }
        holder.customView.setIds(data.zoneId);
        holder.customView.setCustomViewListener(new AdCustomView.CustomViewListener() {
            @Override
            public void onAdLoaded(List<AdInfo> adInfo) {
                // Only the first ad in the list is used, and only if its zone id, converted to a
                // string, equals the item's zone id. A mismatch leaves the row unchanged, while a
                // null or empty list hides the row.
                if (adInfo != null && adInfo.size() > 0) {
                    AdInfo info = adInfo.get(0);
                    if (TextUtils.equals(String.valueOf(info.getZoneid()), data.zoneId)) {
                        // Storing the ad on the item lets a later bind of the same item show it
                        // without another request.
                        data.adInfo = info;
                        bindSource(holder, info);
                    }
                } else {
                    holder.row.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdViewReady(AdCustomView adCustomView) {

            }
        });
        // The requested flag limits loading to once per item. The row stays hidden until the
        // listener receives a matching ad.
        if (!data.isRequested()) {
            holder.customView.loadAd(data.zoneId);
            holder.row.setVisibility(View.GONE);
            data.setRequested(true);
        } else {
            // A stored ad is reused only if it has a supplier advert; otherwise both the row and
            // the ad view are hidden.
            if (data.adInfo != null && data.adInfo.getSupplierAdvert() != null) {
                bindSource(holder, data.adInfo);
            } else {
                holder.row.setVisibility(View.GONE);
                holder.customView.setVisibility(View.GONE);
            }
        }
    }

    private void bindSource(AdCustomHolder holder, final AdInfo info) {
        holder.row.setVisibility(View.VISIBLE);
        holder.customView.setVisibility(View.VISIBLE);
        // Falls back to a fixed label when no source name is available for this ad.
        holder.source.setText(StringUtils.defaultIfEmpty(AdChannelIds.getSourceName(info), "广告"));
        // A click first handles the ad and then reports the click, both using the ad bound here.
        holder.customView.setOnClickListener(view -> {
            holder.customView.handleClick(info);
            holder.customView.reportClick(info);
        });
        bindCreative(holder, info);
    }

    private void bindCreative(AdCustomHolder holder, AdInfo info) {
        holder.row.setVisibility(View.VISIBLE);
        holder.imageWrapper.bindAd(info, 2);
        // Without an image URL, only the image is hidden; the title and content are not set in
        // that branch.
        if (!TextUtils.isEmpty(info.getImgURL())) {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(holder.image.getContext(), new ImageRequest.Builder()
                    .url(info.getImgURL())
                    .into(holder.image)
                    .placeholder(new ColorDrawable(0xffe9e9e9))
                    .build());
            // An empty name puts the ad text, or an empty string, into the title and leaves the
            // content untouched. Otherwise the title shows the name, and the content shows the
            // formatted text only when the title takes fewer than two lines.
            String title = info.getName();
            if (TextUtils.isEmpty(title)) {
                if (!TextUtils.isEmpty(info.getText())) {
                    holder.title.setText(StringUtils.nullToEmpty(info.getText()));
                } else {
                    holder.title.setText("");
                }
            } else {
                holder.title.setText(title);
                if (holder.title.getLineCount() < 2) {
                    holder.content.setText(AdTextUtil.formatText(info.getText()));
                } else {
                    holder.content.setText("");
                }
            }
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until a row has been bound; pause and destroy follow the same rule.
     */
    public void resume() {
        if (customView != null) {
            customView.onResume();
        }
    }

    public void pause() {
        if (customView != null) {
            customView.onPause();
        }
    }

    public void destroy() {
        if (customView != null) {
            customView.onDestroy();
        }
    }

    static class AdCustomHolder extends RecyclerView.ViewHolder {

        AdCustomView   customView;
        AdImgWrapperView imageWrapper;
        ImageView image;
        TextView  source;
        TextView  title;
        View      row;
        TextView  content;

        AdCustomHolder(View itemView) {
            super(itemView);
            customView = (AdCustomView) itemView.findViewById(R.id.ad_custom_view);
            imageWrapper = itemView.findViewById(R.id.wrapper_view);
            image = itemView.findViewById(R.id.ivSingle);
            source = itemView.findViewById(R.id.tvSrc);
            title = itemView.findViewById(R.id.tvSingleTitle);
            row = itemView.findViewById(R.id.rowItem);
            content = itemView.findViewById(R.id.cl_msg_cotent);
            // Set once per holder: requesting on window attach is turned off, so requests come
            // from the explicit loadAd call in bindAd, and the refresh listener always returns
            // false.
            customView.setNeedAttachWindowReqAd(false);
            customView.setRefreshListener(() -> false);
        }
    }
}
