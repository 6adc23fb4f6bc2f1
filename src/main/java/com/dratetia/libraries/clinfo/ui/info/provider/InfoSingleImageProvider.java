/*
 * Binds a news list row that shows one picture. It inflates the single-image row layout and fills
 * the shared topic fields through the inherited bindTopic. It then passes the first URL from the
 * topic's image list to the inherited loadImage.
 */
package com.dratetia.libraries.clinfo.ui.info.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;

import java.util.List;

/**
 * 资讯列表页 -> 单图 Provider
 */
public class InfoSingleImageProvider extends MainTopicModelWithLastProvider {

    public InfoSingleImageProvider(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindSingleImage((ViewHolder) holder, (HeadTopicModel) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.clinfo_main_info_item_single, parent, false);
        return new ViewHolder(view);
    }

    protected void bindSingleImage(ViewHolder holder, HeadTopicModel headTopicModel) {
        // The shared topic fields are bound first, using the holder's current adapter position.
        bindTopic(headTopicModel, holder, holder.getAdapterPosition());
        List<String> imgs = headTopicModel.getImgs();
        if (imgs != null) {
            // An empty list is treated like a null one, so get(0) is only reached when at least
            // one URL exists.
            if (imgs.isEmpty()) {
                imgs = null;
            }
            if (imgs != null) {
                // Only the first URL is shown, and the return skips the reset call below.
                loadImage(imgs.get(0), holder.getImage());
                return;
            }
        }
        // No picture: still reset the image view
        loadImage("", holder.getImage());
    }

    public static final class ViewHolder extends LastHolder {

        private final CustomGifImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view with id main_right_img must be a CustomGifImageView, or this cast fails
            // when the holder is created.
            this.image = (CustomGifImageView) itemView.findViewById(R.id.main_right_img);
        }

        public final CustomGifImageView getImage() {
            return this.image;
        }
    }

}
