/*
 * Image carousel adapter. Every FriendHuiModel becomes a cropped ImageView sized from the screen
 * width, and a non-empty moreUrl adds one extra trailing tile that shows a fixed "more" drawable.
 * Tapping any tile records a tracking event with its title and opens its link through the
 * AppCourierClient. updateData swaps the list and the link, then rebinds everything.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.router.EventTracker;
import com.dratetia.libraries.clcommunity.model.FriendHuiModel;
import com.dratetia.libraries.clcommunity.utils.DefaultImages;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.Size;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.List;

public class FriendHuiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Checked for null before each use; when it is null, taps do nothing.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    private List<FriendHuiModel> items;
    private Context context;
    private String moreUrl;

    public FriendHuiAdapter(List<FriendHuiModel> items, Context context, String moreUrl) {
        this.items = items;
        this.context = context;
        this.moreUrl = moreUrl;
    }

    public void updateData(List<FriendHuiModel> items, String moreUrl) {
        this.items = items;
        this.moreUrl = moreUrl;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageViewHolder(iv);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        // every item takes the aspect ratio of the first picture
        Size size = ImageUrlUtils.parseImageSize(items.get(0).pic);
        // Requires a non-empty list. Width is 80% of the screen and height follows the first
        // picture's ratio: on a 1080 px screen with a 400x200 picture, ivW is 864 and ivH is 432.
        float screenW = context.getResources().getDisplayMetrics().widthPixels;
        float ivW = screenW * 0.8f;
        float ivH = ivW / size.width * size.height;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) imageView.getLayoutParams();
        // A recycled view keeps its width and margins and only takes the new height. A new view
        // gets both sizes and 10 dp side margins.
        if (lp != null) {
            lp.height = (int) ivH;
        } else {
            int marginDp = DensityUtils.dp2px(10);
            lp = new RecyclerView.LayoutParams((int) ivW, (int)ivH);
            lp.setMargins(marginDp, 0, marginDp, 0);
        }
        imageView.setLayoutParams(lp);
        // the extra last item opens the "more" link
        if (!TextUtils.isEmpty(moreUrl) && position == getItemCount() - 1) {
            // This position equals items.size(), so it must not be looked up in items. The
            // tracking title is empty.
            imageView.setOnClickListener(createClickListener(moreUrl,""));
            imageView.setBackgroundResource(R.drawable.clcom_main_offline_activity_more_bg);
            imageView.setImageResource(R.drawable.clcom_main_offline_activity_more);
            // The scale type is set in both branches because views are recycled between the more
            // tile and the picture tiles.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            ImageLoader.displayImage(context, new DisplayOptions.ImageRequestBuilder()
                    .url(items.get(position).pic)
                    .into(imageView)
                    .placeholder(DefaultImages.defaultBackground)
                    .build());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(createClickListener(items.get(position).link, items.get(position).title));
        }
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        // One extra slot is added for the more tile when moreUrl is non-empty: three pictures plus
        // a link give four items.
        return items.size() + (TextUtils.isEmpty(moreUrl) ? 0 : 1);
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageViewHolder(View itemView) {
            super(itemView);
        }
    }

    private View.OnClickListener createClickListener(final String data, final String title) {
        // Captures the link and title at bind time, so a tap opens what the tile showed when it
        // was last bound.
        return view -> openLink(title, data, view);
    }

    private void openLink(String title, String link, View view) {
        if (courierClient != null) {
            // The event is recorded only when the client exists, right before the link is opened
            // with the adapter's context.
            EventTracker.Companion.track(view.getContext(), context.getResources().getString(R.string.clcom_stat_shequ), title);
            courierClient.openUrl(context, link, title);
        }
    }
}
