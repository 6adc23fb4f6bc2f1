/*
 * Abstract base for topic list providers. The constructor derives one image slot's width from the
 * screen width, 10 dp side padding, 8 dp spacing and the image count. loadImage sizes a
 * CustomGifImageView to that width at a 4:3 ratio, switches GIF display on or off and starts the
 * load. One shared listener, for a view with id main_info_last, scrolls the enclosing RecyclerView
 * to the top and triggers pull-to-refresh. TitleHolder collects the text views that topic rows
 * have in common.
 */
package com.dratetia.libraries.clinfo.ui.info.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.utils.AdDefaults;
import com.dratetia.support.utils.common.image.GifUtils;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.utils.common.StringUtils;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.utils.common.image.ImageUrlUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class MainTopicModelProvider extends ItemViewProvider<Object, RecyclerView.ViewHolder> {

    /**
     * One listener per provider, shared by every row the provider binds.
     */
    protected final ScrollToTopListener clickListener;
    private final Context context;
    private int horizontalPadding;
    private int itemSpacing;
    protected final float imageWidth;
    /**
     * Holds the value passed to setLastId; it is protected so subclasses can read it.
     */
    protected String pageSource;

    public MainTopicModelProvider(Context context, int imageCount) {
        this.context = context;
        horizontalPadding = DensityUtils.dp2px(10.0f);
        itemSpacing = DensityUtils.dp2px(8.0f);
        // Example: screen 1080 px, padding 30 px, spacing 24 px, imageCount 3 gives (1080 - 60 -
        // 48) / 3 = 324 px. The division is in float, so imageCount 0 gives a non-finite width.
        imageWidth = ((float) (ChannelHelper.getScreenWidth(context) - horizontalPadding * 2 - (imageCount - 1) * itemSpacing)) / imageCount;
        clickListener = new ScrollToTopListener();
    }

    public void setLastId(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * Each field comes from findViewById, so a field is null when the inflated layout lacks that
     * id.
     */
    public static class TitleHolder extends RecyclerView.ViewHolder {

        public final RichTextView title;

        public final View bottomLine;

        public final TextView viewsText;

        public final TextView replyText;

        final TextView tagText;

        final TextView timeText;

        final TextView sourceText;

        TitleHolder(View itemView) {
            super(itemView);
            title = (RichTextView) itemView.findViewById(R.id.main_info_title);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            viewsText = (TextView) itemView.findViewById(R.id.main_info_views_tv);
            replyText = (TextView) itemView.findViewById(R.id.main_info_reply_tv);
            tagText = (TextView) itemView.findViewById(R.id.tvTag);
            timeText = (TextView) itemView.findViewById(R.id.tvTime);
            sourceText = (TextView) itemView.findViewById(R.id.tvSrc);
        }
    }

    public static class ScrollToTopListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only a view with id main_info_last acts; clicks on other views are ignored.
            if (v.getId() == R.id.main_info_last) {
                scrollToTop(v);
            }
        }

        /**
         * Scrolls first, then starts a refresh only when none is running, so repeated taps don't
         * stack refreshes.
         */
        public void scrollToTop(View view) {
            RecyclerView recyclerView = findRecyclerView(view);
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
            PtrFrameLayout swipeRefreshLayout = findPtrFrameLayout(view);
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Returns the view itself or its nearest RecyclerView ancestor by walking parents upward, or
     * null when the chain ends at a null parent.
     */
    protected static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        ViewParent parent = view.getParent();
        if (parent == null) {
            return null;
        }
        return findRecyclerView((View) parent);
    }

    static protected PtrFrameLayout findPtrFrameLayout(View view) {
        if (view instanceof PtrFrameLayout) {
            return (PtrFrameLayout) view;
        }
        ViewParent parent = view.getParent();
        // A null parent also fails instanceof, so the walk stops with null at the top of the view
        // tree.
        if (!(parent instanceof View)) {
            return null;
        }
        return findPtrFrameLayout((View) parent);
    }


    protected void loadImage(String picture, CustomGifImageView image) {
        float width = imageWidth;
        // Height is three quarters of the width; a 324 px width gives 243 px.
        float height = width * 0.75f;
        // Only a non-empty URL is resized, and the resize requests the full screen width rather
        // than the slot width.
        if (StringUtils.isNotEmpty(picture)) {
            picture = ImageUrlUtils.getResizedUrl(context, ChannelHelper.getScreenWidth(context), picture);
        }
        // getLayoutParams must be non-null, so the view has to come from an inflated layout.
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // Layout params are written back only when the integer size differs, which avoids a layout
        // request on every rebind.
        if (layoutParams.width != ((int) width) || layoutParams.height != ((int) height)) {
            layoutParams.width = (int) width;
            layoutParams.height = (int) height;
            image.setLayoutParams(layoutParams);
        }
        // GIF display is set on every call because recycled views may have shown a GIF before.
        if (GifUtils.isGif(picture)) {
            image.setShowGif(true);
        } else {
            image.setShowGif(false);
        }
        // The request disables animation and shows AdDefaults.placeholder until the image loads.
        ImageLoader.displayImage(context, new DisplayOptions.ImageRequestBuilder().url(picture).dontAnimate().into(image).placeholder(AdDefaults.placeholder).build());
    }

}
