/*
 * Renders a row of tool shortcuts. Each child cell of the inflated row gets one ToolItem's icon,
 * name, click handler and red-dot badge, and cells beyond the item count are hidden. Before
 * binding, items are overwritten by same-id entries from cachedItems. Every icon is sized from the
 * image size parsed from the first item's picture URL. A tap opens the tool's link through
 * AppCourierClient, calls the onToolSelected hook, stores the item's badge time and hides the dot.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.home.ItemList;
import com.dratetia.libraries.clcommunity.model.home.ToolItem;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.Size;
import com.dratetia.libraries.clcommunity.utils.TipsPreferences;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.util.common.DensityUtils;

import java.util.List;

public class ToolProvider extends ItemViewProvider {
    /**
     * openTool checks this for null before use, so a tap still reaches onToolSelected without it.
     */
    final AppCourierClient appCourierClient;
    /**
     * When non-empty, its entries overwrite same-id items in each bound list.
     */
    private List<ToolItem> cachedItems;
    /**
     * Set at the start of every bind, even when the list turns out empty.
     */
    private int lastPosition;

    public ToolProvider() {
        this.appCourierClient = CourierManager.getInstance().create(AppCourierClient.class);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindTools((ToolHolder) holder, (ItemList<ToolItem>) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateItem(inflater, parent);
    }

    protected ToolHolder inflateItem(LayoutInflater inflater, ViewGroup parent) {
        // A null root drops the layout's root parameters; ToolHolder then sets each cell's width
        // itself.
        View itemView = View.inflate(parent.getContext(), R.layout.clcom_main_item_tool, null);
        return new ToolHolder(itemView, parent.getContext());
    }

    protected void bindTools(final ToolHolder holder, final ItemList<ToolItem> item) {
        lastPosition = holder.getAdapterPosition();
        if (item.data == null || item.data.isEmpty()) {
            return;
        }

        if (cachedItems != null && !cachedItems.isEmpty()) {
            // 用缓存中相同id的工具数据覆盖当前数据
            for (ToolItem currentToolItem : item.data) {
                for (int cacheIndex = 0; cacheIndex < cachedItems.size(); cacheIndex++) {
                    ToolItem cacheToolItem = cachedItems.get(cacheIndex);
                    // Each current id must be non-null for equals to be called; only the first
                    // matching cache entry is copied.
                    if (currentToolItem.id.equals(cacheToolItem.id)) {
                        currentToolItem.copy(cacheToolItem);
                        break;
                    }
                }
            }
        }
        ViewGroup itemView = (ViewGroup) holder.itemView;
        // Example: a parsed size of 80×60 is widened to 100. With a 1080px screen and 40dp =
        // 120px, the cap is (1080 − 120) / 4 = 240, so the width stays 100. The height is 100 / 80
        // × 60 = 75, which keeps the parsed aspect ratio.
        Size imageSize = ImageUrlUtils.parseImageSize(item.data.get(0).pic);
        float originWidth = imageSize.width < 100 ? 100 : imageSize.width;
        float maxWidth = (ChannelHelper.getScreenWidth(holder.itemView.getContext()) - DensityUtils.dpToPx(16 + 24))
                / 4.0F;
        originWidth = originWidth > maxWidth ? maxWidth : originWidth;
        float toolImgHeight = originWidth / imageSize.width * imageSize.height;
        // 多出的子项隐藏
        for (int i = 0; i < itemView.getChildCount(); i++) {
            ViewGroup childGroup = (ViewGroup) itemView.getChildAt(i);
            ImageView icon = (ImageView) childGroup.getChildAt(0);
            RichTextView name = (RichTextView) childGroup.getChildAt(1);
            ImageView iconRedPoint = (ImageView) childGroup.getChildAt(2);

            // Every cell, hidden ones included, gets the same icon size, taken from the first
            // item's image.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            layoutParams.width = (int) originWidth;
            layoutParams.height = (int) toolImgHeight;

            if (i < item.data.size()) {
                childGroup.setVisibility(View.VISIBLE);

                final ToolItem toolItem = item.data.get(i);
                ImageLoader.display(itemView.getContext(),
                        new DisplayOptions.ImageRequestBuilder()
                                .url(toolItem.pic)
                                .into(icon)
                                .build());
                name.setText(toolItem.name);
                // Built per bind so the listener carries this section's type name and this tool's
                // link.
                final View.OnClickListener clickListener = createClickListener(item.type_name, toolItem.link);
                childGroup.setOnClickListener(view -> {
                    onToolClick(clickListener, toolItem, iconRedPoint, view);
                });

                long badgeTime = TipsPreferences.getBadgeTime(itemView.getContext(), toolItem.getSpKey());
                // With a stored time of 100 and an item badge_time of 200 the dot shows; when the
                // two are equal it stays hidden until the server sends a new time.
                boolean show = (badgeTime < 0) ? (toolItem.badge_default_show == 1)
                        : badgeTime != toolItem.badge_time; // 未记录时按默认配置显示
                iconRedPoint.setVisibility(show ? View.VISIBLE : View.GONE);
            } else {

                // The dot is hidden too, so a recycled hidden cell cannot leave one behind.
                iconRedPoint.setVisibility(View.GONE);
                childGroup.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Opens the tool first, then stores badge_time so the next bind compares equal and keeps the
     * dot hidden; the dot is also hidden at once without waiting for a rebind.
     */
    private static void onToolClick(View.OnClickListener clickListener, ToolItem toolItem, ImageView iconRedPoint, View view) {
        clickListener.onClick(view);
        TipsPreferences.saveBadgeTime(view.getContext(), toolItem.getSpKey(), toolItem.badge_time);
        iconRedPoint.setVisibility(View.GONE);
    }

    private View.OnClickListener createClickListener(final String typeName, final String link) {
        return view -> ToolProvider.this.openTool(link, typeName, view);
    }

    /**
     * The empty string is passed as the courier's third argument. onToolSelected runs even when
     * the client is null.
     */
    private void openTool(String link, String typeName, View view) {
        if (appCourierClient != null) {
            appCourierClient.openUrl(view.getContext(), link, "");
        }
        onToolSelected(view.getContext(), typeName, link);
    }

    /**
     * Empty hook called after each tool tap with the section type name and the link; a subclass
     * overrides it to react to the tap.
     */
    protected void onToolSelected(Context context, String type, String link) {
    }

    static class ToolHolder extends RecyclerView.ViewHolder {
        /**
         * Example: on a 1080px screen with four cells and 10dp = 30px, each cell is 1080 / 4 − 30
         * = 240px wide. The cast requires the row root to be a LinearLayout.
         */
        ToolHolder(View itemView, Context context) {
            super(itemView);
            ViewGroup viewGroup = (ViewGroup) itemView;
            // 设置宽度
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                ViewGroup childLayout = (ViewGroup) viewGroup.getChildAt(i);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childLayout.getLayoutParams();
                layoutParams.width = context.getResources().getDisplayMetrics().widthPixels / childCount - DensityUtils.dpToPx(10);
                childLayout.setLayoutParams(layoutParams);
            }
        }
    }
}
