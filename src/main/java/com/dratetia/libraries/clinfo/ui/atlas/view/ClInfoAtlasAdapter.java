/*
 * Drives a set of gallery pages, each one a zoomable photo, an ad page or a final grid of related
 * topics. setData starts a background DataLoader that requests an ad and rebuilds the shared items
 * list in the order images, ad marker, recommendation list, then sends a message to
 * RefreshHandler, whose dispatch calls notifyDataSetChanged. getItemViewType maps each item's
 * class to a view type, onCreateViewHolder builds the matching holder, and onBindViewHolder hands
 * off to the bind routine for that holder's class. The ad views, ad data and ad timing live in
 * adapter fields shared by AdHolder, loadAdImage, updateAdVisibility and onAdClick.
 */
package com.dratetia.libraries.clinfo.ui.atlas.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.O0000o;
import com.bumptech.glide.O0000o00;
import com.bumptech.glide.O00oOooO;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.analytics.AdStats;
import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic;
import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic.Topic.AtlasImage;
import com.dratetia.libraries.clinfo.data.atlas.AtlasTopic.Topic.MoreTopic;
import com.dratetia.libraries.clinfo.data.atlas.MoreMarker;
import com.dratetia.libraries.clinfo.ui.atlas.callback.view.AtlasListener;
import com.dratetia.libraries.clinfo.widget.LoadingDrawable;
import com.dratetia.libraries.clinfo.widget.ad.AdHelper;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.support.clad.api.AdExposureReporter;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.model.AdResult;
import com.dratetia.support.clad.view.AdBaseGroup;
import com.dratetia.support.image.CacheStrategy;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.request.ImageRequestBuilder;
import com.dratetia.support.utils.log.Logger;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.HashSet;
import java.util.List;

public class ClInfoAtlasAdapter extends RecyclingPagerAdapter<AtlasHolder> {

    private final int mode;

    /**
     * Every holder built by onCreateViewHolder is added here and none is removed in this class;
     * isItemZoomed scans this set by bound position.
     */
    private final HashSet<AtlasHolder> holders;

    /**
     * Mixed item list: AtlasImage entries for photos, a MoreMarker for the ad page and a List of
     * MoreTopic for the recommendation page; getItemViewType depends on exactly these classes.
     */
    private final MultiTypeItems items;

    /**
     * Built with the no-argument Handler constructor, so it dispatches on the looper of the thread
     * that constructs the adapter.
     */
    private final RefreshHandler handler;

    private AtlasListener listener;

    private List<AtlasImage> images;
    private AtlasTopic topic;
    /**
     * Adapter-wide flag set by any image holder's scale listener; true while that photo's scale is
     * above 1.0, and it suppresses long-click handling.
     */
    private boolean zoomed;

    /**
     * Used only for loading the ad image in loadAdImage.
     */
    final O00oOooO glide;
    // 广告
    long adLoadTime;// 广告加载耗时
    long adStartTime;// 广告开始展示的时间
    /**
     * Becomes true once the ad image is ready; while true, DataLoader does not insert another ad
     * marker.
     */
    boolean adShown;
    AdModel adData;
    /**
     * adWrapper and adImage are assigned in the AdHolder constructor, so they refer to the views
     * of the most recently created AdHolder.
     */
    AdBaseGroup adWrapper;
    ImageView adImage;

    public ClInfoAtlasAdapter(Context context, int mode) {
        glide = O0000o00.O00000Oo(context);
        holders = new HashSet<>();
        items = new MultiTypeItems();
        this.mode = mode;
        handler = new RefreshHandler();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
    }

    /**
     * Chooses the bind routine by the holder's runtime class; the ad holder is bound from the
     * shared adData, not from its position.
     */
    @Override
    public void onBindViewHolder(AtlasHolder holder, int position) {
        if (holder instanceof AtlasImageHolder) {
            bindAtlasHolder((AtlasImageHolder) holder, position);
        } else if (holder instanceof RecommendHolder) {
            bindRecommendHolder((RecommendHolder) holder, position);
        } else if (holder instanceof AdHolder) {
            loadAdImage((AdHolder) holder);
        }
    }

    /**
     * Reports a visible exposure only when the position is the ad slot (type 3), the ad image has
     * already been made visible by the load callback and an ad wrapper exists.
     */
    public void updateAdVisibility(int position) {
        // 广告
        int type = getItemViewType(position);
        if (type == 3) {
            if (adImage != null && adImage.getVisibility() == View.VISIBLE) {
                if (adWrapper != null) {
                    // 可见曝光
                    adWrapper.reportExposure(adData);
                }
            }
        }
    }

    /**
     * Does nothing when no ad was received. Otherwise it captures the URL and the current time,
     * then posts the load to the main looper; the posted task checks adImage again before using
     * it.
     */
    private void loadAdImage(final AdHolder holder) {
        if (adData == null) {
            return;
        }
        final String imgURL = adData.getImgURL();
        final long currentTimeMillis = System.currentTimeMillis();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adImage == null) {
                    return;
                }
                glide.O000000o(imgURL).O000000o(O0000o.HIGH).O000000o(true)
                        .O000000o(com.bumptech.glide.load.O00000Oo.O00000Oo_2.SOURCE).O000000o(0.1F)
                        .O00000Oo(new com.bumptech.glide.O00000oo.O00000Oo.O0000O0o<com.bumptech.glide.load.resource.O000000o.O00000Oo_2>(adImage) {
                            @Override
                            public void O000000o(com.bumptech.glide.load.resource.O000000o.O00000Oo_2 resource, com.bumptech.glide.O00000oo.O000000o.O00000o0<? super com.bumptech.glide.load.resource.O000000o.O00000Oo_2> transition) {
                                // Override taking a resource and a transition: it marks the ad as
                                // shown and stamps adStartTime. It then reports both durations
                                // before passing the resource to the superclass. Example: posted
                                // at 1000 ms and ready at 1350 ms gives an adRequestTime of 350,
                                // reported with the adLoadTime from DataLoader.
                                adShown = true;
                                adStartTime = System.currentTimeMillis();
                                Logger.d("startAdTime = [" + adStartTime + "]");
                                long adRequestTime = System.currentTimeMillis() - currentTimeMillis;
                                AdStats.reportAdLoad(holder.view.getContext(), AdHelper.AD_ATLAS_IMAGE, adLoadTime, adData.getImgURL(), adRequestTime);
                                super.O000000o(resource, transition);
                            }

                            @Override
                            public void O000000o(Exception e, Drawable errorDrawable) {
                                // Override taking an exception: after the superclass handling, it
                                // hides the loading tips.
                                super.O000000o(e, errorDrawable);
                                holder.tips.hide();
                            }

                            @Override
                            protected void O000000o(com.bumptech.glide.load.resource.O000000o.O00000Oo_2 resource) {
                                // Override taking only the resource: it hides the tips, sets the
                                // drawable on the shared adImage and makes it visible, which is
                                // the state updateAdVisibility checks for.
                                holder.tips.hide();
                                if (adImage != null) {
                                    adImage.setImageDrawable(resource);
                                    adImage.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        });
        // The click listener is attached on every bind, whatever the outcome of the image load.
        holder.view.setOnClickListener(this::onAdClick);
    }

    /**
     * Passes the ad to the wrapper's click handling first, then reports the click; without a
     * wrapper nothing happens.
     */
    private void onAdClick(View view) {
        if (adWrapper == null) {
            return;
        }
        adWrapper.handleClick(adData);
        adWrapper.reportClick(adData);
    }

    /**
     * The item at this position is the List that DataLoader added as a single entry; when it is
     * null, the holder keeps whatever it last showed.
     */
    private void bindRecommendHolder(RecommendHolder holder, int position) {
        List<MoreTopic> moreData = (List<MoreTopic>) items.get(position);
        if (moreData != null) {
            holder.position = position;
            holder.adapter.setItems(moreData);
        }
    }

    private void bindAtlasHolder(AtlasImageHolder holder, int position) {
        // The position must be stored first, because the item lookup below reads holder.position.
        holder.position = position;
        holder.photoView.setMaximumScale(8);
        AtlasImage image = (AtlasImage) items.get(holder.position);
        // ProgressImageTarget shows the progress bar while loading and hides it when the load
        // succeeds or fails.
        ImageLoader.displayImage(holder.view.getContext(), new ImageRequestBuilder()
                .dontAnimate().url(image.url)
                .cacheStrategy(CacheStrategy.SOURCE)
                .target(new ProgressImageTarget(holder.progressBar, holder.photoView)).build());
        holder.progressBar.setIndeterminateDrawable(new LoadingDrawable.Builder(holder.view.getContext()).build());
        // The lambda captures the position passed to this bind call.
        holder.photoView.setOnLongClickListener(view -> onItemLongClick(position, view));
    }

    /**
     * Returns true to consume the long click when the adapter is not zoomed; while zoomed it
     * returns false, so the event passes on to the photo view.
     */
    private boolean onItemLongClick(int position, View view) {
        if (!zoomed) {
            listener.onImageLongClick(position);
            return true;
        }
        return false;
    }

    @Override
    public AtlasHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout layout = new RelativeLayout(parent.getContext());
        AtlasHolder holder;
        // Type 1 gives a photo holder and type 3 an ad holder; type 2, and any other value, gives
        // a recommendation holder.
        if (viewType == 1) {
            holder = new AtlasImageHolder(layout);
        } else if (viewType == 3) {
            holder = new AdHolder(layout);
        } else {
            holder = new RecommendHolder(layout);
        }
        holders.add(holder);
        return holder;
    }

    /**
     * The topic is stored before the thread starts because DataLoader reads it. Results reach the
     * UI only through the refresh message.
     */
    public void setData(AtlasTopic topic, AtlasListener listener) {
        this.listener = listener;
        this.topic = topic;
        new Thread(new DataLoader()).start();
    }

    /**
     * Returns the zoomed flag of the first holder whose bound position matches, or false when none
     * matches. Image and recommendation holders record their position when bound.
     */
    public boolean isItemZoomed(int position) {
        for (AtlasHolder holder : holders) {
            if (holder.position == position) {
                return holder.zoomed;
            }
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 5 images, an ad and recommendations: positions 0 to 4 give 1, position 5
        // (the MoreMarker) gives 3 and position 6 (the List) gives 2.
        if (items.get(position) instanceof List) {
            return 2;
        }
        if (items.get(position) instanceof MoreMarker) {
            return 3;
        }
        return 1;
    }

    /**
     * Drops pending refresh messages, so notifyDataSetChanged is not triggered from messages still
     * queued.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private class AtlasImageHolder extends AtlasHolder {

        final PhotoView photoView;

        final ProgressBar progressBar;

        AtlasImageHolder(RelativeLayout parent) {
            super(parent);
            View view = View.inflate(parent.getContext(), R.layout.clinfo_row_atlas_img, null);
            photoView = (PhotoView) view.findViewById(R.id.photo_view);
            progressBar = (ProgressBar) view.findViewById(R.id.pb);
            photoView.setOnScaleChangeListener(this::onScaleChanged);
            // Layout params of -1 by -1 are MATCH_PARENT, so the inflated row fills the holder's
            // RelativeLayout.
            view.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            parent.addView(view);
        }

        /**
         * Ignores the three callback arguments and reads the photo's current scale instead,
         * writing the adapter-wide zoomed flag.
         */
        private void onScaleChanged(float f, float f1, float f2) {
            zoomed = photoView.getScale() > 1.0f;
        }

    }

    /**
     * Grid adapter for one recommendation page, filled from the MoreTopic list that
     * bindRecommendHolder passes in.
     */
    private class RecommendAdapter2 extends RecyclerView.Adapter {

        private List<MoreTopic> items;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clinfo_row_info_recommend_pic,parent,false);
            return new ItemHolder(view);
        }


        /**
         * Replaces the list reference and refreshes every row; a null list gives zero rows.
         */
        void setItems(List<MoreTopic> list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // Looks the item up by the holder's adapter position; a null item leaves the row as it
            // was last bound.
            MoreTopic item = items.get(holder.getAdapterPosition());
            if (item != null) {
                ImageLoader.displayImage(holder.itemView.getContext(),
                        new ImageRequestBuilder().into(itemHolder.image).url(item.pic).build());
                itemHolder.title.setText(item.title);
                itemHolder.itemView.setOnClickListener(view -> onItemClick(item, view));
            }
        }

        /**
         * Passes the topic id to the listener; without a listener the click is ignored.
         */
        private void onItemClick(MoreTopic item, View view) {
            if (listener == null) {
                return;
            }
            listener.onTopicClick(item.tid);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        private class ItemHolder extends RecyclerView.ViewHolder {

            final ImageView image;

            final TextView title;

            public ItemHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.ivContent);
                title = (TextView) itemView.findViewById(R.id.tvTitle);
            }

        }

    }

    private class ProgressImageTarget extends com.bumptech.glide.O00000oo.O00000Oo.O00000o0 {

        private final ProgressBar progressBar;

        ProgressImageTarget(ProgressBar progressBar, ImageView view) {
            super(view);
            this.progressBar = progressBar;
        }

        @Override
        public void O000000o(Drawable placeholder) {
            super.O000000o(placeholder);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void O000000o(Drawable drawable, com.bumptech.glide.O00000oo.O000000o.O00000o0<? super Drawable> glideAnimation) {
            // The override taking a drawable and an animation hides the progress bar once the
            // superclass has handled the result.
            super.O000000o(drawable, glideAnimation);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void O000000o(Exception ex, Drawable placeholder) {
            // The override taking an exception also hides the bar, so the spinner does not stay up
            // after a failed load.
            super.O000000o(ex, placeholder);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private class RecommendHolder extends AtlasHolder {
        final RecyclerView recyclerView;
        final RecommendAdapter2 adapter;

        RecommendHolder(RelativeLayout parent) {
            super(parent);
            // Inflating with the parent as root attaches the layout directly; the grid then gets
            // two columns and its own adapter per holder.
            recyclerView = (RecyclerView) View.inflate(parent.getContext(), R.layout.clinfo_row_info_recommend, parent).findViewById(R.id.recyclerImg);
            recyclerView.setLayoutManager(new GridLayoutManager(parent.getContext(), 2));
            adapter = new RecommendAdapter2();
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Runs on the thread started by setData. Every path ends by sending message 1, so the page set
     * is refreshed whether the ad request succeeds, fails or throws.
     */
    private class DataLoader implements Runnable {
        @Override
        public void run() {
            try {
                // Start time for adLoadTime, measured from here until the ad response arrives.
                final long start = System.currentTimeMillis();
                // 广告
                AdExposureReporter.getInstance().request(AdHelper.AD_ATLAS_IMAGE)
                        .O000000o(new O00000Oo.O00000o<AdResult>() {
                            @Override
                            public void onResponse(O00000Oo.O00000Oo_2<AdResult> call, O00000Oo.O00oOooO<AdResult> response) {
                                AdResult body = response.O00000Oo();

                                // The items are rebuilt only when the topic has an image list;
                                // otherwise they stay as they were.
                                if (topic != null && topic.topic != null && topic.topic.img != null) {
                                    items.clear();
                                    images = topic.topic.img;
                                    items.addAll(images);

                                    if (topic.topic.more_topics != null && !topic.topic.more_topics.isEmpty()) {
                                        // The whole more_topics list goes in as one item, which
                                        // makes one recommendation page.
                                        items.add(topic.topic.more_topics);
                                    }
                                }
                                adLoadTime = System.currentTimeMillis() - start;

                                // 图级广告部分
                                adData = body != null ? (AdModel) body.getData().get(AdHelper.AD_ATLAS_IMAGE) : null;
                                // An ad page is added only for a non-null ad with status 0, and
                                // only if no ad has already been shown.
                                if (adData != null && adData.getStatus() == 0 && !adShown) {
                                    if (images != null && !images.isEmpty()) {
                                        // 在最后一张图之后、推荐之前插入广告
                                        if (items.size() > images.size()) {
                                            // Example: 5 images plus recommendations gives a size
                                            // of 6, which is greater than 5, so the marker goes in
                                            // at index 5 and moves the list to index 6. Without
                                            // recommendations the size is 5, so the marker is
                                            // appended at index 5.
                                            items.add(images.size(), new MoreMarker());
                                        } else {
                                            // 没有推荐时追加到末尾
                                            items.add(new MoreMarker());
                                        }
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        handler.sendEmptyMessage(1);
                                    }
                                } else {
                                    handler.sendEmptyMessage(1);
                                }
                            }

                            @Override
                            public void onFailure(O00000Oo.O00000Oo_2<AdResult> call, Throwable t) {
                                // 广告请求失败时仍展示图集
                                if (topic != null && topic.topic != null && topic.topic.img != null) {
                                    items.clear();
                                    images = topic.topic.img;
                                    items.addAll(images);

                                    if (topic.topic.more_topics != null && !topic.topic.more_topics.isEmpty()) {
                                        items.add(topic.topic.more_topics);
                                    }
                                }
                                handler.sendEmptyMessage(1);
                            }
                        });
            } catch (Exception e) {
                // Covers exceptions thrown while issuing the request and uses the same fallback
                // list without an ad.
                e.printStackTrace();
                if (topic != null && topic.topic != null && topic.topic.img != null) {
                    items.clear();
                    images = topic.topic.img;
                    items.addAll(images);

                    if (topic.topic.more_topics != null && !topic.topic.more_topics.isEmpty()) {
                        items.add(topic.topic.more_topics);
                    }
                }
                handler.sendEmptyMessage(1);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class RefreshHandler extends Handler {
        /**
         * Any message, whatever its value, leads to notifyDataSetChanged after normal dispatch.
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            notifyDataSetChanged();
        }
    }

    class AdHolder extends AtlasHolder {
        final LoadingDataTipsView tips;

        /**
         * Inflates the ad row into the parent and stores its wrapper and image in adapter-wide
         * fields, which the ad methods read later.
         */
        AdHolder(RelativeLayout parent) {
            super(parent);
            View view = View.inflate(parent.getContext(), R.layout.clinfo_row_info_ad, parent);
            adWrapper = (AdBaseGroup) view.findViewById(R.id.wrapper_view);
            adImage = (ImageView) view.findViewById(R.id.adImage);
            tips = (LoadingDataTipsView) view.findViewById(R.id.loading);
        }
    }

}
