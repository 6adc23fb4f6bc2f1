/*
 * Renders an ad entry as a list row with a title, a square image and an ad wrapper. The
 * constructor records the screen width, and createViewHolder inflates the row and looks up its
 * views. bindAd reports the exposure, fills the views and wires a click that hands the ad to the
 * row's AdBaseGroup. Exposure is reported from bind, so it fires each time a row is bound,
 * including when a recycled row scrolls back into view.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.provider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.utils.StringUtils;
import com.dratetia.libraries.clwelfare.utils.image.ImageLoadHelper;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.clad.manager.AdExposureReporter;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.view.AdBaseGroup;
import com.dratetia.support.clad.view.AdImgWrapperView;

public class ItemAdViewProvider extends ItemViewProvider {

    /**
     * Screen width in pixels, fixed at construction; the image size is derived from it.
     */
    private int width;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindAd((ViewHolder) holder, (AdModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public ItemAdViewProvider(Context context) {
        width = ChannelHelper.getScreenWidth(context);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clwelfare_row_ad_item_info, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    protected void bindAd(final ViewHolder holder, final AdModel ad) {
        AdExposureReporter.getInstance().reportShown(ad);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad group is given the ad at click time, so it acts on the ad this row
                // currently shows, even after recycling.
                holder.adGroup.setAd(ad);
                holder.adGroup.onAdClick(v, ad);
            }
        });

        // A null name shows as empty text instead of reaching setText.
        holder.titleView.setText(StringUtils.nullToEmpty(ad.getName()));

        if (!TextUtils.isEmpty(ad.getImgURL())) {
            // Half of the screen width minus 8 dp: on a 1080 px screen at density 3, (1080 - 24) /
            // 2 = 528 px per side.
            int originSize = (width - DensityUtils.dp2px(8.0f)) / 2;
            // The cast requires the image view's parent in the layout to be a FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
            lp.width = originSize;
            lp.height = originSize;
            holder.imageView.setLayoutParams(lp);
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoadHelper.display(holder.imageView.getContext(), ad.getImgURL(), holder.imageView, new ColorDrawable(0xffe9e9e9));
        } else {
            // With no image URL, the image is removed from the layout and no load starts.
            holder.imageView.setVisibility(View.GONE);
        }

        holder.imgWrapper.setAdData(ad, 3, "");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleView;
        private TextView contentView;
        private AdImgWrapperView imgWrapper;
        public AdBaseGroup adGroup;

        View itemView;

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.clmsg_iv);
            titleView = (TextView) itemView.findViewById(R.id.cl_msg_title);
            contentView = (TextView) itemView.findViewById(R.id.cl_msg_content);
            imgWrapper = (AdImgWrapperView) itemView.findViewById(R.id.ad_img_wrapper);
            adGroup = (AdBaseGroup) itemView.findViewById(R.id.ad_group);
        }
    }
}
