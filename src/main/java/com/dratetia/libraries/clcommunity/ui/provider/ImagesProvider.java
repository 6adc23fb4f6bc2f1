/*
 * Lays out a feed section of pictures inside the holder's imageContent container and rebuilds its
 * child views on every bind. A single picture is drawn at the screen width less two margins. Two
 * or more pictures go two per row, and each cell is half of what remains after three margins. Each
 * height comes from the aspect ratio parsed from the picture URL. Every picture gets a click
 * listener from the holder and is loaded through ImageLoader with a light grey placeholder.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.MainFeedModels;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.Size;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.utils.DensityUtils;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

import java.util.List;

/**
 * 多图
 */
public class ImagesProvider extends ItemViewProvider {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindImages((ImagesHolder) holder, (MainFeedModels.ItemList<MainFeedModels.ImageItem>) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createImagesHolder(inflater, parent);
    }

    protected ImagesHolder createImagesHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = View.inflate(parent.getContext(), R.layout.clcom_main_item_image, null);
        return new ImagesHolder(itemView);
    }

    protected void bindImages(final ImagesHolder holder, MainFeedModels.ItemList<MainFeedModels.ImageItem> images) {
        holder.bindSection(images, holder.getAdapterPosition());

        Context context = holder.itemView.getContext();
        List<MainFeedModels.ImageItem> data = images.data;

        // Margin in pixels from 5dp, used for every gap below; the examples assume it comes to 15
        // px.
        float margin = DensityUtils.dpToPxFloat(5);

        ViewGroup content = holder.imageContent;
        // The old views belong to the previous item bound to this recycled holder, so they are
        // removed before anything is added; a null or empty list leaves the container empty.
        content.removeAllViews();

        if (data != null && data.size() == 1) {
            final MainFeedModels.ImageItem mainItem = data.get(0);
            ImageView imageView = new ImageView(context);
            Size size = ImageUrlUtils.parseImageSize(mainItem.pic);

            // When the parsed width is zero the sizing is skipped, avoiding a division by zero
            // width; the view then gets no explicit parameters and the container's default layout
            // parameters apply.
            if (size.width != 0) {
                float width = context.getResources().getDisplayMetrics().widthPixels - margin * 2;
                // Height keeps the picture's aspect ratio: with a 1080 px screen and 15 px margins
                // the width is 1050, so a 700 x 350 picture becomes 1050 x 525.
                float height = (1.0f * width / size.width) * size.height;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = (int) width;
                params.height = (int) height;
                params.gravity = Gravity.CENTER;
                params.bottomMargin = params.topMargin = (int) margin;
                imageView.setLayoutParams(params);
            }

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            content.addView(imageView);

            // Clicks go through the holder's moreClickListener with the tag "image_text" and the
            // picture's link.
            imageView.setOnClickListener(holder.moreClickListener("image_text",
                    mainItem.link));
            imageView.setOnClickListener(holder.moreClickListener("image_text",
                    mainItem.link));

            ImageLoader.displayImage(imageView.getContext(), new DisplayOptions.ImageRequestBuilder()
                    .into(imageView)
                    .url(mainItem.pic)
                    .placeholder(new ColorDrawable(0xffe9e9e9))
                    .build());

        } else if (data != null && data.size() > 1) {
            // Rows are the item count halved and rounded up: 5 pictures give 3 rows holding
            // indexes 0-1, 2-3 and 4.
            int lines = (data.size() + 1) / 2;
            for (int i = 0; i < lines; i++) {

                int i1 = i * 2;
                int i2 = 1 + i1;

                LinearLayout lineLayout = new LinearLayout(context);
                lineLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Only the last row gets bottom padding, closing the grid with one margin; the
                // rows above are spaced by each picture's top margin.
                if (i == lines - 1) {
                    lineLayout.setPadding(0, 0, 0, (int) margin);
                }

                content.addView(lineLayout);

                final MainFeedModels.ImageItem item1 = data.get(i1);

                ImageView first = new ImageView(context);
                Size size = ImageUrlUtils.parseImageSize(item1.pic);

                if (size.width != 0) {
                    // Two cells share the width left after three margins, one left of each cell
                    // and one right of the second: 1080 px with 15 px margins gives (1080 - 45) /
                    // 2 = 517.5, truncated to 517. Each cell's height follows its own aspect
                    // ratio, so two cells in a row can differ in height.
                    float width = (context.getResources().getDisplayMetrics().widthPixels - margin * 3) / 2.f;
                    float height = (width * 1.0f / size.width);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) (height * size.height));
                    params.leftMargin = params.topMargin = (int) margin;
                    first.setLayoutParams(params);
                }

                first.setScaleType(ImageView.ScaleType.CENTER_CROP);

                lineLayout.addView(first);

                first.setOnClickListener(holder.moreClickListener("image_text",
                        item1.link));

                ImageLoader.displayImage(first.getContext(), new DisplayOptions.ImageRequestBuilder()
                        .into(first)
                        .url(item1.pic)
                        .placeholder(new ColorDrawable(0xffe9e9e9))
                        .build());

                // With an odd count the last row holds only its first picture.
                if (i2 <= data.size() - 1) {
                    final MainFeedModels.ImageItem item2 = data.get(i2);

                    ImageView last = new ImageView(context);

                    Size lastSize = ImageUrlUtils.parseImageSize(item2.pic);

                    if (lastSize.width != 0) {
                        float width = (context.getResources().getDisplayMetrics().widthPixels - 3 * margin) / 2;

                        float height = width * 1.0f / lastSize.width;

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) (height * lastSize.height));
                        // Only the second cell has a right margin, which is the third margin
                        // counted in the cell width.
                        params.leftMargin = params.topMargin = params.rightMargin = (int) margin;
                        last.setLayoutParams(params);
                    }

                    last.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    last.setOnClickListener(holder.moreClickListener("image_text",
                            item2.link));

                    ImageLoader.displayImage(last.getContext(), new DisplayOptions.ImageRequestBuilder()
                            .into(last)
                            .url(item2.pic)
                            .placeholder(new ColorDrawable(0xffe9e9e9))
                            .build());

                    lineLayout.addView(last);
                }
            }

        }
    }

    static class ImagesHolder extends SectionHeaderHolder {
        /**
         * Container that bindImages empties and refills on every bind.
         */
        ViewGroup imageContent;

        ImagesHolder(View itemView) {
            super(itemView);
            imageContent = (ViewGroup) itemView.findViewById(R.id.image_content);
        }
    }

}
