/*
 * Binds a HeadTopicModel to a list row with an HTML title and up to three rounded, center-cropped
 * preview images. onCreateViewHolder inflates row_sell_car_video_item, and the holder looks up the
 * title and three preview views once. onBindViewHolder casts the item and delegates to bindVideo,
 * which loads one image per available URL, makes unused previews invisible so they keep their
 * space, and attaches a click listener built from the holder and model.
 */
package cn.branonex.transfer.ui.main.provider;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.util.ViewHelpersKt;

import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

import java.util.List;

public final class SellCarVideoProvider extends ItemViewProvider {

    /**
     * Caches the row's title and preview views so that binding does not repeat findViewById.
     */
    public static final class SellCarVideoViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final ImageView preview1;
        private final ImageView preview2;
        private final ImageView preview3;

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final ImageView getPreview1() {
            return this.preview1;
        }

        public final ImageView getPreview2() {
            return this.preview2;
        }

        public final ImageView getPreview3() {
            return this.preview3;
        }

        public SellCarVideoViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View view = itemView.findViewById(R.id.sell_car_video_item_title);
            // Each lookup that returns null throws a NullPointerException, so the layout must
            // contain all four ids.
            if (view == null) {
                Intrinsics.throwNpe();
            }

            this.titleView = (TextView) view;
            view = itemView.findViewById(R.id.sell_car_video_item_preview1);
            if (view == null) {
                Intrinsics.throwNpe();
            }

            this.preview1 = (ImageView) view;
            view = itemView.findViewById(R.id.sell_car_video_item_preview2);
            if (view == null) {
                Intrinsics.throwNpe();
            }

            this.preview2 = (ImageView) view;
            view = itemView.findViewById(R.id.sell_car_video_item_preview3);
            if (view == null) {
                Intrinsics.throwNpe();
            }

            this.preview3 = (ImageView) view;
        }
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, Object item) {
        // Items routed here must be HeadTopicModel instances, or the casts throw
        // ClassCastException.
        this.bindVideo((SellCarVideoViewHolder) holder, (HeadTopicModel) item);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected SellCarVideoViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Inflates without attaching; the RecyclerView adds the returned view itself.
        View convertView = inflater.inflate(R.layout.row_sell_car_video_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(convertView, "inflater.inflate(R.layou…ideo_item, parent, false)");
        return new SellCarVideoViewHolder(convertView);
    }

    protected void bindVideo(SellCarVideoViewHolder holder, HeadTopicModel model) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(model, "model");
        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        holder.getTitleView().setText(Html.fromHtml(model.getTitle()));
        List<String> imgs = model.getImgs();
        if (imgs != null) {
            // With an empty list all three previews are hidden; the size checks below then hide
            // previews 2 and 3 again, which changes nothing.
            if (!imgs.isEmpty()) {
                Context context = holder.getPreview1().getContext();
                DisplayOptions.ImageRequestBuilder builder = new DisplayOptions.ImageRequestBuilder();
                DisplayOptions options = builder.cornerRadius(4).centerCrop().url(imgs.get(0)).centerCrop().into(holder.getPreview1()).build();
                ImageLoader.load(context, options);
                ViewHelpersKt.show(holder.getPreview1());
            } else {
                ViewHelpersKt.invisible(holder.getPreview1());
                ViewHelpersKt.invisible(holder.getPreview2());
                ViewHelpersKt.invisible(holder.getPreview3());
            }

            // The three checks run in order, and each shows only its own preview on success.
            // Example: two URLs show previews 1 and 2, and the size check below then hides preview
            // 3.
            if (imgs.size() >= 2) {
                Context context = holder.getPreview2().getContext();
                DisplayOptions.ImageRequestBuilder builder = new DisplayOptions.ImageRequestBuilder();
                DisplayOptions options = builder.cornerRadius(4).centerCrop().url(imgs.get(1)).centerCrop().into(holder.getPreview2()).build();
                ImageLoader.load(context, options);
                ViewHelpersKt.show(holder.getPreview2());
            } else {
                ViewHelpersKt.invisible(holder.getPreview2());
                ViewHelpersKt.invisible(holder.getPreview3());
            }

            if (imgs.size() >= 3) {
                Context context = holder.getPreview3().getContext();
                DisplayOptions.ImageRequestBuilder builder = new DisplayOptions.ImageRequestBuilder();
                DisplayOptions options = builder.cornerRadius(4).centerCrop().url(imgs.get(2)).centerCrop().into(holder.getPreview3()).build();
                ImageLoader.load(context, options);
                ViewHelpersKt.show(holder.getPreview3());
            } else {
                ViewHelpersKt.invisible(holder.getPreview3());
            }
        } else {
            // A null image list hides all previews, the same as an empty one.
            ViewHelpersKt.invisible(holder.getPreview1());
            ViewHelpersKt.invisible(holder.getPreview2());
            ViewHelpersKt.invisible(holder.getPreview3());
        }

        // A new listener on every bind means a recycled holder always opens the URL of the model
        // it currently shows.
        SellCarVideoClickListener clickListener = new SellCarVideoClickListener(holder, model);
        holder.itemView.setOnClickListener(clickListener);
    }
}
