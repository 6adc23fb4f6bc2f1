/*
 * Builds ranking tiles for either forums or users, chosen by the rankType string "forum_rank" or
 * "user_rank". Each tile is a vertical LinearLayout made in code, holding a square image and a
 * single-line name. The image shape is fixed when the holder is created, while the image, name and
 * click target come from the RankItem at bind time. Taps start ForumMainAreaActivity with the fid
 * or call enterPersonCenter with the uid. updateItems swaps both the list and the type before
 * rebinding.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clcommunity.model.RankItem;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import com.dratetia.libraries.clcommunity.utils.DefaultImages;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.List;

public final class MainHeadViewRankAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case the adapter reports no items.
     */
    private List<? extends RankItem> items;
    private final Context context;
    /**
     * Compared with TextUtils.equals, so any other value, including null, matches neither branch.
     */
    private String rankType;
    private final int itemWidth;
    private AppCourierClient courierClient;

    public MainHeadViewRankAdapter(Context context, List<? extends RankItem> items, String rankType, int itemWidth) {
        super();
        this.context = context;
        this.items = items;
        this.rankType = rankType;
        // Stores two ninths of the width passed in, with the integer division done first: 1080
        // gives 1080 / 9 * 2 = 240, while 100 gives 11 * 2 = 22.
        this.itemWidth = itemWidth / 9 * 2;
        courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRankItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createRankViewHolder(viewGroup, viewType);
    }

    public final AppCourierClient getCourierClient() {
        return courierClient;
    }

    public ViewHolder createRankViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder;
        LinearLayout itemView = new LinearLayout(context);
        // -1 is MATCH_PARENT, so tiles are itemWidth wide and as tall as the parent.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, -1));
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The icon is two thirds of the tile width, again truncated first: a 240 px tile gets a
        // 160 px square icon.
        int iconWidth = itemWidth / 3 * 2;
        RoundedImageView rankIv = new RoundedImageView(context);
        rankIv.setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconWidth));
        rankIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // forums get rounded corners, users a round avatar
        if (TextUtils.equals("forum_rank", rankType)) {
            rankIv.setOval(false);
            rankIv.setCornerRadius(DensityUtils.dp2pxFloat(8));
        } else if (TextUtils.equals("user_rank", rankType)) {
            rankIv.setOval(true);
        }

        viewHolder = new ViewHolder(itemView, rankIv);
        return viewHolder;
    }

    public void bindRankItem(ViewHolder viewHolder, int position) {
        RankItem item;
        List<? extends RankItem> items = this.items;
        // With no list, the item stays null and nothing below runs, leaving the holder as it was
        // last bound.
        if (items != null) {
            item = items.get(position);
        } else {
            item = null;
        }
        String LOGO;
        String name;


        final RankItem rankModel = item;
        if (rankModel != null) {
            if (TextUtils.equals("forum_rank", rankType)) {
                // Forums show their picture and name; users, in the next branch, show their avatar
                // and nick.
                LOGO = ImageUrlUtils.buildSizedUrl(5, item.picture);
                ImageLoader.displayImage(context, new DisplayOptions.ImageRequestBuilder()
                        .url(LOGO)
                        .dontAnimate()
                        .into(viewHolder.getRankImage())
                        .placeholder(DefaultImages.defaultBackground)
                        .build());
                name = item.name;
            } else if (TextUtils.equals("user_rank", rankType)) {
                LOGO = ImageUrlUtils.buildSizedUrl(5, item.avatar);
                ImageLoader.displayImage(context, new DisplayOptions.ImageRequestBuilder()
                        .url(LOGO)
                        .dontAnimate()
                        .into(viewHolder.getRankImage())
                        .placeholder(DefaultImages.defaultBackground)
                        .build());
                name = item.nick;
            } else {
                name = null;
                // For an unknown type, any pending load on this recycled image is cleared, so a
                // late result from an earlier bind cannot replace the default background.
                Glide.clear(viewHolder.getRankImage());
                viewHolder.getRankImage().setImageDrawable(DefaultImages.defaultBackground);
            }
            // A null name clears any text left from a previous bind.
            viewHolder.getNameView().setText(name);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it1) {
                    // rankType is read when the tile is tapped, not when it is bound. An unknown
                    // type makes the tap do nothing.
                    if (TextUtils.equals("forum_rank", rankType)) {
                        ForumMainAreaActivity.Companion companion = ForumMainAreaActivity.Companion;
                        Context ctx = context;
                        String fid = rankModel.fid;
                        companion.startActivity(ctx, fid);
                    } else if (TextUtils.equals("user_rank", rankType)) {
                        AppCourierClient courierClient = getCourierClient();
                        // Opening the personal centre is skipped when no courier client was
                        // obtained.
                        if (courierClient != null) {
                            courierClient.enterPersonCenter(context, rankModel.uid);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        List<? extends RankItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public final void updateItems(List<? extends RankItem> items, String rankType) {
        this.items = items;
        this.rankType = rankType;
        notifyDataSetChanged();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView rankImage;
        private TextView nameView;

        public final ImageView getRankImage() {
            return rankImage;
        }

        public final TextView getNameView() {
            return nameView;
        }

        public ViewHolder(ViewGroup itemView, ImageView rankIv) {
            super(itemView);
            // Top padding in dp that separates the name from the icon.
            int itemPadding = 5;
            this.rankImage = rankIv;
            TextView nameTv = new RichTextView(itemView.getContext());
            // -2 is WRAP_CONTENT. A single line with an end ellipsis keeps long names from
            // widening the tile.
            nameTv.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            nameTv.setSingleLine();
            nameTv.setEllipsize(TextUtils.TruncateAt.END);
            nameTv.setGravity(Gravity.CENTER);
            nameTv.setTextColor(0xFF333333);
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            nameTv.setPadding(0, DensityUtils.dp2px(itemPadding), 0, 0);
            this.nameView = nameTv;
            // The order of addView puts the icon above the name in the vertical layout.
            itemView.addView(rankImage);
            itemView.addView(nameTv);
        }
    }
}
