/*
 * Binds a list row that hosts a banner ad view inside a multi-type RecyclerView adapter. On
 * creation, BannerHolder looks up the banner view and a divider line and sets the banner's scale.
 * On each bind, the row gets its fixed top and bottom heights, is assigned the main banner channel
 * ids, and shows or hides the divider depending on whether ads are present. The provider keeps the
 * most recently bound banner view so the host can forward pause, resume and destroy calls to it.
 */
package cn.branonex.transfer.ui.main.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.main.FixHeightModel;
import cn.branonex.transfer.ui.ad.AdChannelIds;

import com.dratetia.libraries.clui.multitype.BaseProvider;
import com.dratetia.support.clad.view.AdBannerView;
import com.dratetia.support.clad.view.AdBaseGroup;

/**
 * 首页轮播图
 */
public class AdBannerProvider extends BaseProvider {

    /**
     * Reassigned on every bind, so it points at the last bound row's banner; it stays null until
     * the first bind, which is why each lifecycle method checks it.
     */
    private AdBannerView bannerView;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
        bindBanner((BannerHolder) holder, (FixHeightModel) data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    protected BannerHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new BannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_layout_extension_image, parent, false));
    }

    protected void bindBanner(BannerHolder holder, FixHeightModel bannerModel) {
        this.bannerView = holder.bannerView;
        // The model's heights are used only when both are positive. For example, top 0 and bottom
        // 120 fall back to both dimension resources, not just the missing one.
        if (bannerModel.getTopFixHeight() > 0 && bannerModel.getBottomFixHeight() > 0) {
            holder.bannerView.setFixHeight(bannerModel.getTopFixHeight(), bannerModel.getBottomFixHeight());
        } else {
            holder.bannerView.setFixHeight((int) holder.itemView.getContext().getResources().getDimension(cn.branonex.transfer.R.dimen.navigation_bar_item_height),
                    (int) holder.itemView.getContext().getResources().getDimension(cn.branonex.transfer.R.dimen.tab_height));
        }
        holder.bannerView.setIds(AdChannelIds.MAIN_BANNER_IDS);
        final View topLine = holder.topLine;
        // Keeps the divider in step with load results that arrive after binding: hidden when no ad
        // is available, shown once one loads.
        holder.bannerView.setAdStatuListener(new AdBaseGroup.OnAdStatusListener() {
            @Override
            public void onNoAd() {
                topLine.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                topLine.setVisibility(View.VISIBLE);
            }
        });
        // Sets the divider immediately from the current ad count, so a rebound row whose banner
        // already holds ads shows the line without waiting for a listener callback.
        topLine.setVisibility(holder.bannerView.getAdCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Acts only on the last bound banner and does nothing before the first bind; resume and
     * destroy below follow the same rule.
     */
    public void pause() {
        if (bannerView != null) {
            bannerView.onPause();
        }
    }

    public void resume() {
        if (bannerView != null) {
            bannerView.onResume();
        }
    }

    public void destroy() {
        if (bannerView != null) {
            bannerView.onDestroy();
        }
    }

    class BannerHolder extends RecyclerView.ViewHolder {

        private AdBannerView bannerView;
        View topLine;

        public BannerHolder(View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(cn.branonex.transfer.R.id.msg_marquee_view);
            topLine = itemView.findViewById(cn.branonex.transfer.R.id.main_topic_line);
            // Applied once per holder at creation, not on each bind.
            bannerView.setScale(0.25f);
        }
    }
}
