/*
 * Binds one VR entry row: a full-width cover image, an icon, the series name and an optional
 * price-reduction line. bindItem sizes the cover from the screen width on every bind, then loads
 * both images and sets the texts. It also sets a click listener that logs an event and opens the
 * entry's VR address. The ViewHolder looks up its views once, and every bind reads them through
 * getters.
 */
package cn.branonex.baojia.ui.fragment.vr.provider;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import com.dratetia.support.image.url.ImageSize;
import cn.branonex.baojia.model.VrInfoModel;
import cn.branonex.baojia.utils.ImageViewExtensionsKt;
import cn.branonex.baojia.utils.UrlRouter;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * VR 列表项：16:9 封面图、图标、车系名与降价信息
 */
public final class VrItemViewProvider extends ItemViewProvider {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The outer adapter must register this provider for VrInfoModel items; any other type throws
        // ClassCastException.
        bindItem((ViewHolder) holder, (VrInfoModel) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    protected void bindItem(final ViewHolder infoHolder, final VrInfoModel model) {
        ImageSize mOriginalSize = new ImageSize(16, 9);
        double heightScale = mOriginalSize.height;
        double widthScale = mOriginalSize.width;
        // The division is done in doubles; with ints, 9 / 16 would be 0 and the image would get no
        // height. With width 16 and height 9, radio is 0.5625.
        double radio = heightScale / widthScale;
        ImageView mBgImgView = infoHolder.getBgImgView();
        Resources resources = mBgImgView.getResources();
        int winWidth = resources.getDisplayMetrics().widthPixels;
        ImageView mBgImgView2 = infoHolder.getBgImgView();
        ViewGroup.LayoutParams mBgLayoutParams = mBgImgView2.getLayoutParams();
        mBgLayoutParams.width = winWidth;
        // Worked example: a 1080-pixel-wide screen gives 1080 × 0.5625 = 607.5, and the int cast
        // truncates it to 607.
        mBgLayoutParams.height = (int) (winWidth * radio);
        ImageView mBgImgView3 = infoHolder.getBgImgView();
        // Setting the params back asks for a new layout pass, so a recycled row also picks up the
        // new size.
        mBgImgView3.setLayoutParams(mBgLayoutParams);

        View itemView = infoHolder.itemView;
        Glide.with(itemView.getContext())
                .load(model.getVr_cover_img())
                .placeholder(R.drawable.bj_img_vr_bg)
                .into(infoHolder.getBgImgView());
        ImageViewExtensionsKt.loadImage(infoHolder.getCenterImgView(), model.getVr_icon());
        TextView nameView = infoHolder.getNameView();
        nameView.setText(model.getSeries_name());
        // TextUtils.isEmpty is true for both null and "", so a missing reduction hides the line
        // with GONE and frees its space.
        if (TextUtils.isEmpty(model.getPrice_reduction())) {
            TextView introView = infoHolder.getIntroView();
            introView.setVisibility(View.GONE);
        } else {
            TextView introView = infoHolder.getIntroView();
            // Visibility is set back to VISIBLE because the holder may be a recycled row that was
            // hidden by an earlier bind.
            introView.setVisibility(View.VISIBLE);
            TextView introView2 = infoHolder.getIntroView();
            introView2.setText(model.getPrice_reduction());
        }
        // A new listener is set on each bind so that it captures the current model, not the one a
        // recycled holder showed before.
        infoHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // The event label joins the item type and the series name with an underscore, for
                // example type "1" and name "X5" give "1_X5".
                EventTracker.trackEventWithTag(it.getContext(), "728_VRkcindexV1.0.1", model.getItemTypeForSuoa() + "_" + model.getSeries_name());
                Bundle bundle = new Bundle();
                // The script text goes in the bundle under "extra_inject_js", and UrlRouter
                // receives it together with the VR address.
                bundle.putString("extra_inject_js", model.getJtexts());
                UrlRouter.openUrlWithBundle(it.getContext(), model.getVr_url(), "", bundle);
            }
        });
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_vr_normal, parent, false);
        return new ViewHolder(view);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView bgImgView;
        private final ImageView centerImgView;
        private final TextView nameView;
        private final TextView introView;
        /**
         * Looked up like the other views but never read by this class.
         */
        private final RelativeLayout contentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            bgImgView = itemView.findViewById(R.id.iv_bg);
            centerImgView = itemView.findViewById(R.id.iv_center);
            nameView = itemView.findViewById(R.id.tv_name);
            introView = itemView.findViewById(R.id.tv_intro);
            contentLayout = itemView.findViewById(R.id.rl_content);
        }

        public final ImageView getBgImgView() {
            return bgImgView;
        }

        public final ImageView getCenterImgView() {
            return centerImgView;
        }

        public final TextView getNameView() {
            return nameView;
        }

        public final TextView getIntroView() {
            return introView;
        }
    }
}
