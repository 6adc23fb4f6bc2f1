/*
 * Feeds a RecyclerView a list that mixes goods entries (AlbumItem) and ad entries (AdModel), with
 * an optional header at position 0 and an optional footer at the last position. Callers fill the
 * backing list through addItems or addItemsAt and switch the footer on or off. getItemCount and
 * getItemViewType turn each adapter position into a view type, and onBindViewHolder reads the list
 * at position minus one to skip the header. Only an even number of list entries is exposed, so a
 * trailing odd entry stays hidden until another arrives.
 */
package com.dratetia.libraries.clwelfare.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.context.KernelContext;
import com.bumptech.glide.Glide;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.data.AlbumItem;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.utils.StringUtils;
import com.dratetia.libraries.clwelfare.utils.image.ImageLoadHelper;
import com.dratetia.libraries.clwelfare.widgets.ChepingouView;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.clad.manager.AdExposureReporter;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.view.AdBaseGroup;
import com.dratetia.support.clad.view.AdImgWrapperView;

import java.util.ArrayList;
import java.util.List;

public class SortPlusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Fragment mFragment;
    /**
     * Entries must be AlbumItem or AdModel: any other object is typed as a goods row and is cast
     * to AlbumItem when bound.
     */
    private List<Object> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Built on the first footer view type request and then returned for every later one, so the
     * footer view belongs to this single holder.
     */
    private FootViewHolder footViewHolder;
    private FooterView footerView;
    private boolean footerEnabled = false;
    /**
     * Set only by addItemsAt. A goods click sends a statistics event only while this is above 0,
     * so both the default and 0 skip tracking.
     */
    private int selectedIndex = -1; //默认-1  用来上报
    private View headView;
    /**
     * Built on the first header request and reused afterwards, in the same way as footViewHolder.
     */
    private HeadViewHolder headViewHolder;
    /**
     * Read once in the constructor and used to size ad images.
     */
    private int screenWidth;

    public SortPlusAdapter(Fragment fragment) {
        mFragment = fragment;
        inflater = LayoutInflater.from(fragment.getContext());
        screenWidth = ChannelHelper.getScreenWidth(KernelContext.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // Types 1 and 3 return the cached header and footer holders instead of inflating, 2 and 4
        // inflate a new row each time, and any other value leaves the holder null.
        switch (viewType) {
            case 1:
                if (headViewHolder == null) {
                    // Wraps whatever headView holds at this moment. Position 0 is typed 1 even
                    // when no header view was set.
                    headViewHolder = new HeadViewHolder(headView);
                }
                viewHolder = headViewHolder;
                break;

            case 2:
                view = inflater.inflate(R.layout.clwelfare_row_chepingou_item, parent, false);
                viewHolder = new ChepingouItemHolder(view);
                break;

            case 3:
                if (footViewHolder == null)
                    footViewHolder = new FootViewHolder(footerView);
                viewHolder = footViewHolder;
                break;

            case 4:
                view = inflater.inflate(R.layout.clwelfare_row_ad_item_info, parent, false);
                viewHolder = new AdItemViewHolder(view);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChepingouItemHolder) {
            // Subtract one because position 0 is the header, so position 1 reads items[0]. Header
            // and footer holders match neither branch and are not bound.
            bindChepingouItem(((ChepingouItemHolder) holder), ((AlbumItem) items.get(position - 1)));
        } else if (holder instanceof AdItemViewHolder) {
            bindAdItem(((AdItemViewHolder) holder), (AdModel) items.get(position - 1));
        }
    }

    private void bindChepingouItem(ChepingouItemHolder holder, final AlbumItem item) {
        holder.chepingouView.bindData(mFragment, item);
        // The listener is replaced on every bind, so a click on a reused row refers to the item it
        // shows now.
        holder.chepingouView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks only after addItemsAt has stored an index above 0.
                if (selectedIndex > 0) ClStatistics.track(v.getContext(), "", "");

                ExternalLinkOpener.openAndReport(v.getContext(), item.getId(), item.getUrl(), "", "");
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ChepingouItemHolder) {
            ChepingouItemHolder viewHolder = (ChepingouItemHolder) holder;
            // Any Throwable from this lookup chain is swallowed so recycling always reaches the
            // super call.
            try {
                ImageView ivItemPic = viewHolder.chepingouView.getViewGoods().getIvItemPic();
                if (ivItemPic != null) {
                    // Cancels the Glide request for this image so a late result cannot land in a
                    // row that now shows another item.
                    Glide.clear(ivItemPic);
                }
            } catch (Throwable ignored) {
            }
        }
        // Ad rows release their ad group each time they are recycled.
        if (holder instanceof AdItemViewHolder) {
            ((AdItemViewHolder) holder).adGroup.destroy();
        }
        super.onViewRecycled(holder);
    }

    /**
     * Appends without notifying, so the caller must notify the RecyclerView afterwards. Null or
     * empty input is ignored.
     */
    public void addItems(List<Object> data) {
        if (data != null && data.size() > 0) {
            items.addAll(data);
        }
    }

    /**
     * Stores index for click tracking even when data is empty, then appends data to the end like
     * addItems. The index does not choose an insertion point.
     */
    public void addItemsAt(List<Object> data, int index) {
        selectedIndex = index;
        if (data != null && data.size() > 0) {
            items.addAll(data);
        }
    }

    /**
     * Empties only the list. The header and footer settings stay, and the caller must notify.
     */
    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        // An odd size is rounded down to even. For example, 7 entries with a header and an enabled
        // footer give 6 + 1 + 1 = 8, and the seventh entry is not shown.
        int items_size = items.size();
        if (items_size % 2 != 0)
            items_size = items.size() - 1;
        if (headView != null) items_size += 1;

        if (footerEnabled && footerView != null) items_size += 1;
        return items_size;
    }

    // view types: 1 header, 2 goods item, 3 footer, 4 ad
    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header type whether or not headView is set. The last position becomes
        // the footer only when the footer is both set and enabled, and this is checked before any
        // list lookup.
        if (position == 0) { return 1; }
        //尾部
        if (position == getItemCount() - 1 && footerView != null && footerEnabled) return 3;

        // Shift past the header. Positions beyond the list fall back to the goods type instead of
        // reading out of range.
        int dataPosition = position - 1;
        if (dataPosition > (items.size() - 1)) return 2;

        Object item = items.get(dataPosition);
        // Ads are tested first, and every other entry, AlbumItem or not, gets the goods type.
        if (item instanceof AdModel) return 4;
        if (item instanceof AlbumItem) return 2;
        return 2;
    }

    /**
     * The cached header holder keeps the view it was first built with, so replacing the header
     * later does not change what position 0 shows.
     */
    public void setHeaderView(View headView) {
        this.headView = headView;
    }

    /**
     * The cached footer holder also keeps its first view, so later calls do not replace it.
     */
    public void setFooterView(FooterView footerView) {
        this.footerView = footerView;
    }

    /**
     * Changes the item count by one, so the caller must notify the RecyclerView after switching.
     */
    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    /**
     * Takes the header and footer back out of getItemCount, leaving the trimmed list size. A list
     * with one entry therefore counts as empty, because 1 rounds down to 0.
     */
    public boolean isItemsEmpty() {
        int items_size = getItemCount();
        if (headView != null) items_size -= 1;

        if (footerEnabled && footerView != null) items_size -= 1;
        return items_size < 1;
    }


    public static class ChepingouItemHolder extends RecyclerView.ViewHolder {
        public ChepingouView chepingouView;

        public ChepingouItemHolder(View view) {
            super(view);

            chepingouView = view.findViewById(R.id.clwelfare_row_chepingou_item_view);

        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(FooterView view) {
            super(view);
        }
    }

    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Reports an exposure on every bind, so a row that scrolls back into view reports again.
     */
    public void bindAdItem(final AdItemViewHolder holder, final AdModel ad) {
        AdExposureReporter.getInstance().reportShown(ad);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the ad group handles it.
                holder.adGroup.reportClick(ad);
                holder.adGroup.handleClick(ad);
            }
        });

        holder.title.setText(StringUtils.nullToEmpty(ad.getName()));

        // The image is a square half the screen wide after an 8dp gap. For example, on a 1080px
        // screen where 8dp is 24px, each side is (1080 - 24) / 2 = 528px.
        if (!TextUtils.isEmpty(ad.getImgURL())) {
            int w = (screenWidth - DensityUtils.dpToPx(8.0f)) / 2;
            // The cast requires the image's parent in the ad row layout to be a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            params.width = w;
            params.height = w;
            holder.image.setLayoutParams(params);
            holder.image.setVisibility(View.VISIBLE);
            // Loads through the fragment and passes a flat light grey ColorDrawable with the
            // request.
            ImageLoadHelper.displayInFragment(mFragment, ad.getImgURL(), holder.image, new ColorDrawable(0xFFE9E9E9));
        } else {
            // Without a URL the image is taken out of the layout, so the previous ad's picture
            // does not stay visible in a reused row.
            holder.image.setVisibility(View.GONE);
        }

        holder.adImgWrapper.bind(ad, 3);
    }


    /**
     * Finds the ad row's views once, at inflation, so each bind only sets content.
     */
    static class AdItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        public ImageView image;
        public TextView title;
        public TextView content;
        public AdBaseGroup adGroup;
        public AdImgWrapperView adImgWrapper;

        public AdItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = (ImageView) itemView.findViewById(R.id.clmsg_iv);
            title = (TextView) itemView.findViewById(R.id.cl_msg_title);
            content = (TextView) itemView.findViewById(R.id.cl_msg_content);
            adGroup = (AdBaseGroup) itemView.findViewById(R.id.ad_group);
            adImgWrapper = (AdImgWrapperView) itemView.findViewById(R.id.ad_img_wrapper);
        }
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Destroys the ad group of every ad row still attached as a child when the adapter
        // detaches, on top of the release in onViewRecycled.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (viewHolder instanceof AdItemViewHolder) {
                ((AdItemViewHolder) viewHolder).adGroup.destroy();
            }
        }

    }


}
