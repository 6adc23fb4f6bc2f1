/*
 * Feeds a RecyclerView with a mixed list: module rows backed by ListData entries, then product and
 * ad entries from insertPosition on, with one extra inserted row and an optional trailing footer.
 * getItemCount sizes the list from items, insertPosition and the footer flags. getItemViewType
 * maps each adapter position to a type code, and onCreateViewHolder turns that code into a holder
 * that wraps one module view or inflates a row layout. onBindViewHolder dispatches on the holder's
 * class to a bind method. screenWidth and fragment are shared state used for image sizing and for
 * image loading.
 */
package com.dratetia.libraries.clwelfare.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clwelfare.data.BadgeItem;
import com.dratetia.libraries.clwelfare.data.AlbumItem;
import com.dratetia.libraries.clwelfare.data.AlbumItem2;
import com.dratetia.libraries.clwelfare.data.ListData;
import com.dratetia.libraries.clwelfare.data.TextReportItem;
import com.dratetia.libraries.clwelfare.data.TryoutItem2;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.ui.viewmodule.Albums;
import com.dratetia.libraries.clwelfare.ui.viewmodule.CommodityTryoutView;
import com.dratetia.libraries.clwelfare.ui.viewmodule.ModuleButtonView;
import com.dratetia.libraries.clwelfare.ui.viewmodule.ModuleGridView;
import com.dratetia.libraries.clwelfare.ui.viewmodule.TextCarouselView;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.utils.ImageLoadHelper;
import com.dratetia.libraries.clwelfare.utils.image.ImageSizeUtils;
import com.dratetia.libraries.clwelfare.utils.IntPair;
import com.dratetia.libraries.clwelfare.utils.StringUtils;
import com.dratetia.libraries.clwelfare.widgets.ChepingouView;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.manager.AdExposureReporter;
import com.dratetia.support.clad.view.AdBaseGroup;
import com.dratetia.support.clad.view.AdImgWrapperView;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.List;

public class ClWelfareListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from the fragment once in the constructor and used to build every holder's root view.
     */
    private Context context;
    /**
     * Holds the caller's list reference, so changes the caller makes to it show up in the next
     * count and lookups.
     */
    private List<Object> items;
    /**
     * The footer row exists only when this flag is true and footerView is non-null; getItemCount
     * and getItemViewType both check the pair.
     */
    private boolean hasFooter;
    private FooterView footerView;

    /**
     * Index in items from which one extra row is counted and adapter positions are shifted back by
     * one.
     */
    private int insertPosition;
    /**
     * Read once at construction; the banner height and the square ad image size are derived from
     * it.
     */
    private int screenWidth;
    /**
     * Cached so that the single FooterView is wrapped by one holder, which is returned every time
     * a footer holder is requested.
     */
    private FootViewHolder footHolder;
    /**
     * Each time a tryout holder is created, these fields are replaced, so they refer only to the
     * most recently created tryout row.
     */
    private TryoutHolder tryoutHolder;

    private LinearLayout tryoutLayout;
    private LinearLayout limitLayout;

    private View adView;

    /**
     * Passed to ImageLoadHelper.displayInFragment and ChepingouView.bindData so image loads are
     * scoped to this fragment.
     */
    private Fragment fragment;

    public ClWelfareListAdapter(Fragment fragment, List<Object> items) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.items = items;
        this.screenWidth = ChannelHelper.getScreenWidth(context);
    }

    @Override
    public int getItemCount() {
        // Worked example: 10 items, insertPosition 3, footer on: 10-3=7 is odd so 9, then 10 > 3
        // adds one for 10, then the footer gives 11.
        int count = items.size();
        // An odd number of entries from insertPosition on drops the last one from the count, so
        // those entries are only shown in pairs.
        if ((items.size() - insertPosition) % 2 != 0) {
            count--;
        }
        if (items.size() > insertPosition) {     // 插入视图
            count++;
        }
        // Counted last so that the footer always takes the final position, which getItemViewType
        // relies on.
        if (hasFooter && footerView != null) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first because the last position does not map to any entry in
        // items.
        if (position == getItemCount() - 1 && footerView != null && hasFooter) {
            return Integer.parseInt("");
        }

        // Positions after insertPosition move back one to skip the inserted row; with
        // insertPosition 3, position 5 reads index 4, while position 3 reads index 3.
        int index = position > insertPosition ? position - 1 : position;


        // Returns before items.get so that an index past the end of the list is never looked up.
        if (index > items.size() - 1) {
            return Integer.parseInt("");
        }

        Object o = items.get(index);
        // A ListData row takes its view type from its type string; if the string cannot be parsed,
        // itemType stays 0.
        if (o instanceof ListData) {
            int itemType = 0;
            try {
                itemType = Integer.parseInt(((ListData) o).type);
            } catch (Exception exception) {
                // Parse Exception
            }
            return itemType;
        } else if (position - 1 == -1) {
            return Integer.parseInt("");
        } else if (items.get(position - 1) instanceof ListData) {
            return Integer.parseInt("");
        } else if (o instanceof AdModel) {
            return Integer.parseInt("");
        } else if (o instanceof AlbumItem) {
            return Integer.parseInt("");
        } else {
            return 2000;
        }
    }

    /**
     * 创建对应类型的 ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 先按类型编码匹配出对应的视图序号
        String typeKey = String.valueOf(viewType);
        int typeIndex = -1;
        // Dispatches on the string's hashCode and then confirms with equals, the usual form of a
        // switch on strings. If no case matches, typeIndex stays -1.
        switch (typeKey.hashCode()) {
            case 49:
                if (typeKey.equals("")) {
                    typeIndex = 0;
                }
                break;
            case 50:
                if (typeKey.equals("")) {
                    typeIndex = 1;
                }
                break;
            case 51:
                if (typeKey.equals("")) {
                    typeIndex = 2;
                }
                break;
            case 52:
                if (typeKey.equals("")) {
                    typeIndex = 3;
                }
                break;
            case 53:
                if (typeKey.equals("")) {
                    typeIndex = 4;
                }
                break;
            case 54:
                if (typeKey.equals("")) {
                    typeIndex = 5;
                }
                break;
            case 55:
                if (typeKey.equals("")) {
                    typeIndex = 6;
                }
                break;
            case 56:
                if (typeKey.equals("")) {
                    typeIndex = 7;
                }
                break;
            case 1537215:
                if (typeKey.equals("")) {
                    typeIndex = 8;
                }
                break;
            case 1537216:
                if (typeKey.equals("")) {
                    typeIndex = 9;
                }
                break;
            case 1537217:
                if (typeKey.equals("")) {
                    typeIndex = 10;
                }
                break;
            case 1537218:
                if (typeKey.equals("")) {
                    typeIndex = 11;
                }
                break;
            default:
                break;
        }
        // Module holders wrap a fresh LinearLayout, while the product rows and ad rows inflate XML
        // layouts.
        switch (typeIndex) {
            case 0: {
                return new TopButtonHolder(new LinearLayout(context));
            }
            case 1: {
                return new BannerHolder(new LinearLayout(context));
            }
            case 2: {
                return new TextReportHolder(new LinearLayout(context));
            }
            case 3: {
                // Stores the new layout and holder in fields, replacing any previous ones.
                tryoutLayout = new LinearLayout(context);
                tryoutHolder = new TryoutHolder(tryoutLayout);
                return tryoutHolder;
            }
            case 4: {
                return new AlbumsHolder(new LinearLayout(context));
            }
            case 5: {
                return new NewViewHolder(new LinearLayout(context));
            }
            case 6: {
                return new AdBigHolder(new LinearLayout(context));
            }
            case 7: {
                limitLayout = new LinearLayout(context);
                return new LimitHolder(limitLayout);
            }
            case 8: {
                // Inflating with the parent but attachToRoot false keeps the row XML's layout
                // params without adding the view; RecyclerView attaches it later.
                View layout = LayoutInflater.from(context).inflate(R.layout.clwelfare_row_chepingou_title, viewGroup, false);
                return new ChepingouTitleHolder(layout);
            }
            case 9: {
                View layout = LayoutInflater.from(context).inflate(R.layout.clwelfare_row_chepingou_item, viewGroup, false);
                return new ChepingouItemHolder(layout);
            }
            case 10: {
                // Wraps the shared FooterView only once, so later footer requests get the same
                // holder.
                if (footHolder == null) {
                    footHolder = new FootViewHolder(footerView);
                }
                return footHolder;
            }
            case 11: {
                // 车车购广告
                View layout = LayoutInflater.from(context).inflate(R.layout.clwelfare_row_ad_item_info, viewGroup, false);
                return new AdChepingouHolder(layout);
            }
        }
        // Reached for a typeIndex of -1 or any index without a case; the result is an empty row
        // that onBindViewHolder leaves unbound.
        return new NullViewHolder(new LinearLayout(context));
    }

    /**
     * 用于为 ViewHolder 绑定数据
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder's class, not the view type. Title, footer and empty
        // holders match no branch and get no data.
        if (holder instanceof TopButtonHolder) {
            // Reads the raw position with no insertPosition shift, so the entry there must be a
            // ListData for the cast to succeed.
            ListData data = (ListData) items.get(position);
            bindTopButton((TopButtonHolder) holder, data.data);
        } else if (holder instanceof BannerHolder) {
            ListData data = (ListData) items.get(position);
            bindBanner((BannerHolder) holder, data.data);
        } else if (holder instanceof TextReportHolder) {
            ListData data = (ListData) items.get(position);
            bindTextReport((TextReportHolder) holder, data.data);
        } else if (holder instanceof TryoutHolder) {
            ListData data = (ListData) items.get(position);
            bindTryout((TryoutHolder) holder, data.data);
        } else if (holder instanceof AlbumsHolder) {
            ListData data = (ListData) items.get(position);
            bindAlbums((AlbumsHolder) holder, data.data);
        } else if (holder instanceof NewViewHolder) {
            ListData data = (ListData) items.get(position);
            // Unlike the other module rows, this one passes the whole ListData instead of its data
            // field.
            bindNewView((NewViewHolder) holder, data);
        } else if (holder instanceof AdBigHolder) {
            bindAdBig((AdBigHolder) holder);
        } else if (holder instanceof LimitHolder) {
            // LimitHolder 无需绑定数据
        } else if (holder instanceof ChepingouItemHolder) {
            // Reads the entry one before the position and requires it to be an AlbumItem; the ad
            // branch below requires an AdModel in the same way.
            AlbumItem item = (AlbumItem) items.get(position - 1);
            bindChepingouItem((ChepingouItemHolder) holder, item);
        } else if (holder instanceof AdChepingouHolder) {
            AdModel item = (AdModel) items.get(position - 1);
            bindAdChepingou((AdChepingouHolder) holder, item);
        }
    }

    private void bindTopButton(TopButtonHolder holder, List<BadgeItem> topButtonList) {
        // A null or empty list hides the button module instead of binding it.
        if (topButtonList == null || topButtonList.size() == 0) {
            holder.topButtonView.setVisibility(View.GONE);
        } else {
            holder.topButtonView.setVisibility(View.VISIBLE);
            holder.topButtonView.setData(topButtonList);
        }
    }

    private void bindBanner(BannerHolder holder, final List<BadgeItem> bannerList) {
        // Only the first banner entry is used. The row is hidden when that entry has no picture
        // URL.
        if (bannerList == null || bannerList.size() == 0 || TextUtils.isEmpty(bannerList.get(0).pic)) {
            holder.bannerImage.setVisibility(View.GONE);
        } else {

            holder.bannerImage.setVisibility(View.VISIBLE);

            // 按图片宽高比计算 banner 高度，默认为屏幕宽 / 4
            IntPair size = ImageSizeUtils.parseSizeFromUrl(bannerList.get(0).pic);
            int imageHeight = screenWidth / 4;
            if (size.first != 0) {
                imageHeight = screenWidth * size.second / size.first;
            }

            // The cast holds because BannerHolder adds bannerImage to a LinearLayout using
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.bannerImage.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = imageHeight;
            holder.bannerImage.setLayoutParams(layoutParams);

            ImageLoadHelper.displayInFragment(fragment, bannerList.get(0).pic, holder.bannerImage, null);
            holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is opened, and the click is tracked, only when a courier client is
                    // registered; otherwise the click does nothing.
                    AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
                    if (client != null) {
                        client.openUrl(view.getContext(), bannerList.get(0).getCmd(), "");
                        ClStatistics.openAndTrack(view.getContext(), "", bannerList.get(0).getName());
                    }
                }
            });
        }
    }

    private void bindTextReport(TextReportHolder holder, List<TextReportItem> textReportList) {
        holder.textReportView.setData(textReportList);
    }

    private void bindTryout(TryoutHolder holder, List<TryoutItem2> tryoutList) {
        holder.tryoutView.setData(tryoutList);
    }

    private void bindAlbums(AlbumsHolder holder, List<AlbumItem2> albumsList) {
        holder.albumsView.setData(albumsList);
    }

    private void bindNewView(NewViewHolder holder, ListData data) {
        holder.newView.setData(data);
    }

    private void bindAdBig(AdBigHolder holder) {
    }

    /**
     * An exposure is reported on every bind, so a row that is rebound after scrolling reports
     * again.
     */
    public void bindAdChepingou(final AdChepingouHolder holder, final AdModel model) {
        AdExposureReporter.getInstance().reportShown(model);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model is set on adGroup at click time, just before the click is forwarded,
                // so the group handles the ad this row shows.
                holder.adGroup.setAdData(model);
                holder.adGroup.onAdClick(view, model);
            }
        });

        holder.titleView.setText(StringUtils.nullToEmpty(model.getName()));
        if (!TextUtils.isEmpty(model.getImgURL())) {
            // Two images fit across the screen, less 8dp: with screenWidth 1080 and 8dp at 24px,
            // (1080-24)/2 = 528px for both width and height.
            int imgSize = (screenWidth - DensityUtils.dp2px(8.0F)) / 2;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.adImage.getLayoutParams();
            params.width = imgSize;
            params.height = imgSize;
            holder.adImage.setLayoutParams(params);
            holder.adImage.setVisibility(View.VISIBLE);
            // A light grey ColorDrawable is shown as the placeholder while the image loads.
            ImageLoadHelper.displayInFragment(fragment, model.getImgURL(), holder.adImage, new ColorDrawable(0xffe9e9e9));
        } else {
            holder.adImage.setVisibility(View.GONE);
        }
        holder.imgWrapper.bindAd(model, 3, "");
    }

    /**
     * Binding is delegated to ChepingouView. A click opens the item's URL and reports the item's
     * id through ExternalLinkOpener.
     */
    private void bindChepingouItem(ChepingouItemHolder holder, final AlbumItem item) {
        holder.chepingouView.bindData(fragment, item);
        holder.chepingouView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalLinkOpener.openAndReport(v.getContext(), item.getId(), item.getUrl(), "", "");
            }
        });
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears any Glide request on the recycled row's picture so an image still loading cannot
        // land on the row once it is reused. Any Throwable from the lookup chain is ignored.
        if (holder instanceof ChepingouItemHolder) {
            ChepingouItemHolder chepingouHolder = (ChepingouItemHolder) holder;
            try {
                ImageView imageView = chepingouHolder.chepingouView.getViewGoods().getIvItemPic();
                if (imageView != null) {
                    Glide.clear(imageView);
                }
            } catch (Throwable throwable) {
                // no-op
            }
        }
        // The ad group is destroyed on every recycle; a reused row gets its data again from the
        // next bind and click.
        if (holder instanceof AdChepingouHolder) {
            AdChepingouHolder adChepingouHolder = (AdChepingouHolder) holder;
            adChepingouHolder.adGroup.destroy();
        }

        // The superclass call comes after the holder-specific cleanup.
        super.onViewRecycled(holder);
    }

    /**
     * On detach, rows still attached as children are walked so their ad groups are destroyed too,
     * alongside those released through onViewRecycled.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof ClWelfareListAdapter.AdChepingouHolder) {
                ClWelfareListAdapter.AdChepingouHolder adChepingouHolder = (ClWelfareListAdapter.AdChepingouHolder) holder;
                adChepingouHolder.adGroup.destroy();
            }
        }
    }

    /**
     * This and the four holders after it each create one module view and add it at full width and
     * wrap-content height to the LinearLayout root.
     */
    public static class TopButtonHolder extends RecyclerView.ViewHolder {

        private ModuleButtonView topButtonView;

        public TopButtonHolder(LinearLayout itemView) {
            super(itemView);
            topButtonView = new ModuleButtonView(itemView.getContext());
            itemView.addView(topButtonView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public static class BannerHolder extends RecyclerView.ViewHolder {

        private ImageView bannerImage;

        public BannerHolder(LinearLayout itemView) {
            super(itemView);
            // The white background shows through the 8dp top and bottom margins set around the
            // image.
            itemView.setBackgroundColor(0xffffffff);
            bannerImage = new ImageView(itemView.getContext());
            // CENTER_CROP fills the width and height set in bindBanner, cropping any image that
            // does not match the ratio.
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = params.bottomMargin = DensityUtils.dp2px(8.0F);
            itemView.addView(bannerImage, params);
        }
    }

    public static class TextReportHolder extends RecyclerView.ViewHolder {

        private TextCarouselView textReportView;

        public TextReportHolder(LinearLayout itemView) {
            super(itemView);
            textReportView = new TextCarouselView(itemView.getContext());
            itemView.addView(textReportView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public static class TryoutHolder extends RecyclerView.ViewHolder {

        private CommodityTryoutView tryoutView;

        public TryoutHolder(LinearLayout itemView) {
            super(itemView);
            tryoutView = new CommodityTryoutView(itemView.getContext());
            itemView.addView(tryoutView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public static class AlbumsHolder extends RecyclerView.ViewHolder {

        private Albums albumsView;

        public AlbumsHolder(LinearLayout itemView) {
            super(itemView);
            albumsView = new Albums(itemView.getContext());
            itemView.addView(albumsView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public static class NewViewHolder extends RecyclerView.ViewHolder {

        private ModuleGridView newView;

        public NewViewHolder(LinearLayout itemView) {
            super(itemView);
            Context context = itemView.getContext();
            newView = new ModuleGridView(context);
            itemView.addView(newView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Holds its view only; bindAdBig adds nothing to it.
     */
    public static class AdBigHolder extends RecyclerView.ViewHolder {

        public AdBigHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onCreateViewHolder gives this holder an empty LinearLayout, which is also kept in
     * limitLayout; onBindViewHolder binds nothing to it.
     */
    public static class LimitHolder extends RecyclerView.ViewHolder {
        public LimitHolder(LinearLayout itemView) {
            super(itemView);
        }
    }

    /**
     * Inflated from the title row layout; the row shows static content and is never bound.
     */
    public static class ChepingouTitleHolder extends RecyclerView.ViewHolder {

        public ChepingouTitleHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ChepingouItemHolder extends RecyclerView.ViewHolder {

        public ChepingouView chepingouView;

        public ChepingouItemHolder(View itemView) {
            super(itemView);
            // The row layout must contain a ChepingouView with this id, or the cast fails.
            chepingouView = (ChepingouView) itemView.findViewById(R.id.clwelfare_row_chepingou_item_view);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {

        /**
         * The FooterView itself becomes the item view, which is why onCreateViewHolder wraps it
         * only once.
         */
        public FootViewHolder(FooterView footerView) {
            super(footerView);
        }
    }

    /**
     * Fallback holder for type codes that onCreateViewHolder cannot match.
     */
    public static class NullViewHolder extends RecyclerView.ViewHolder {

        public NullViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class AdChepingouHolder extends RecyclerView.ViewHolder {

        View rootView;
        private ImageView adImage;
        private TextView titleView;
        private TextView contentView;
        private AdImgWrapperView imgWrapper;
        public AdBaseGroup adGroup;

        /**
         * The constructor is private, so only the enclosing adapter creates these holders. Every
         * view is looked up from the inflated ad row by id.
         */
        private AdChepingouHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            adImage = (ImageView) itemView.findViewById(R.id.clmsg_iv);
            titleView = (TextView) itemView.findViewById(R.id.cl_msg_title);
            contentView = (TextView) itemView.findViewById(R.id.cl_msg_content);
            imgWrapper = (AdImgWrapperView) itemView.findViewById(R.id.ad_img_wrapper);
            adGroup = (AdBaseGroup) itemView.findViewById(R.id.ad_group);
        }
    }
}
