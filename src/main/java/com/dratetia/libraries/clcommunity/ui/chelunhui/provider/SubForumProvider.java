/*
 * Renders one sub-forum row in a multi-type RecyclerView list from a ForumModel. The nested
 * ViewHolder looks up the row's child views once. On each bind, bindItem loads the thumbnail,
 * fills in the name, member and today's-topic counts and the intro, toggles the verification icon
 * and the new flag, and installs a click listener. A click passes the item's fid and name, plus
 * the position given to the constructor, to the SubForumCallback. Most visual properties are set
 * on both branches because rows are recycled between items.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.ForumModel;
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.SubForumAdapter;
import com.dratetia.libraries.clcommunity.utils.DefaultImages;
import com.dratetia.libraries.clcommunity.utils.StringUtils;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.image.url.ThumbnailUrls;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

/**
 * 子论坛列表项的Provider
 *
 */

public final class SubForumProvider extends ItemViewProvider<ForumModel, SubForumProvider.ViewHolder> {

    /**
     * Receiver of row clicks; it may be null, in which case the click handler set in bindItem does
     * nothing.
     */
    private SubForumAdapter.SubForumCallback listener;

    /**
     * Fixed when the provider is built, so every row bound by this instance reports the same value
     * to onForumSelected rather than its own adapter position.
     */
    private int position;

    public SubForumProvider(SubForumAdapter.SubForumCallback callback, int position) {
        listener = callback;
        this.position = position;
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, ForumModel item) {
        bindItem(viewHolder, item);
    }

    public final SubForumAdapter.SubForumCallback getListener() {
        return this.listener;
    }

    public final int getPosition() {
        return this.position;
    }

    protected ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated against the parent so its layout params resolve, but not attached, since the
        // RecyclerView adds the row itself.
        View root = inflater.inflate(R.layout.clcom_row_chelunbar_bar_item, parent, false);
        return new ViewHolder(root);
    }

    protected void bindItem(final ViewHolder holder, final ForumModel item) {
        // The thumbnail loads asynchronously, and the placeholder drawable is shown in the image
        // view until it arrives.
        ImageLoader.displayImage(holder.itemView.getContext(),
                new DisplayOptions.ImageRequestBuilder()
                        .url(ThumbnailUrls.withSuffix(4, item.picture))
                        .applyDefaults()
                        .into(holder.getBarImage())
                        .placeholder(DefaultImages.defaultBackground)
                        .build());
        holder.getTitleView().setText(item.name);
        // Both counts go through StringUtils.formatCountWan and get a fixed label prefix; the
        // labels are rebuilt on every bind.
        holder.getMemberCountView().setText("成员 " + StringUtils.formatCountWan(item.members));
        holder.getTopicCountView().setText("今日话题 " + StringUtils.formatCountWan(item.all_posts));
        // A null or empty intro hides the description view rather than showing an empty line.
        if (TextUtils.isEmpty(item.intro)) {
            holder.getDescView().setVisibility(View.GONE);
        } else {
            holder.getDescView().setVisibility(View.VISIBLE);
            holder.getDescView().setText(item.intro);
        }

        // Only auth equal to 1 shows the verification icon, drawn at the right end of the title
        // with a 3 dp gap; the else branch clears both icon and gap so a recycled row does not
        // keep them from an earlier item.
        if (item.auth == 1) {
            holder.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.clcom_forum_renzhen_icon, 0);
            holder.getTitleView().setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
        } else {
            holder.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.getTitleView().setCompoundDrawablePadding(0);
        }

        // is_new is a string flag; comparing from the literal side means a null is_new simply
        // hides the flag.
        if ("1".equals(item.is_new)) {
            holder.getNewFlag().setVisibility(View.VISIBLE);
        } else {
            holder.getNewFlag().setVisibility(View.GONE);
        }

        // A fresh listener is set on each bind and replaces the old one, so a click always reports
        // the item currently bound to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                if (item != null) {
                    // The callback is read at click time, not at bind time.
                    SubForumAdapter.SubForumCallback callback = SubForumProvider.this.getListener();
                    if (callback != null) {
                        String fid = item.fid;
                        String name = item.name;
                        callback.onForumSelected(fid, name, SubForumProvider.this.getPosition());
                    }
                }
            }
        });
        // The background is applied before the padding because setting a background resource can
        // replace the view's padding with the drawable's own; the 10 dp padding is then restored
        // on all sides.
        holder.getRowLayout().setBackgroundResource(R.drawable.clcom_selector_list_item_white_gray);
        holder.getRowLayout().setPadding(
                DensityUtils.dp2px(10.0F),
                DensityUtils.dp2px(10.0F),
                DensityUtils.dp2px(10.0F),
                DensityUtils.dp2px(10.0F));
    }

    /**
     * Holds direct references to the row's children so bindItem avoids repeated findViewById
     * lookups while scrolling.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rowLayout;

        private ImageView officialIcon;

        private ImageView newFlag;

        private ImageView barImage;

        private TextView titleView;

        private TextView memberCountView;

        private TextView topicCountView;

        private TextView descView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each lookup is cast to the view class the layout is expected to use; if the layout
            // changes a view to another class, this fails with ClassCastException when the row is
            // created.
            View found = itemView.findViewById(R.id.row);
            this.rowLayout = (RelativeLayout) found;
            found = itemView.findViewById(R.id.row_bar_is_official);
            this.officialIcon = (ImageView) found;
            found = itemView.findViewById(R.id.row_bar_new_flag);
            this.newFlag = (ImageView) found;
            found = itemView.findViewById(R.id.bar_image);
            this.barImage = (ImageView) found;
            found = itemView.findViewById(R.id.bar_title);
            this.titleView = (TextView) found;
            found = itemView.findViewById(R.id.bar_member_count);
            this.memberCountView = (TextView) found;
            found = itemView.findViewById(R.id.bar_topic_count);
            this.topicCountView = (TextView) found;
            found = itemView.findViewById(R.id.bar_desc);
            this.descView = (TextView) found;
        }

        public final RelativeLayout getRowLayout() {
            return this.rowLayout;
        }

        public final ImageView getNewFlag() {
            return this.newFlag;
        }

        public final ImageView getBarImage() {
            return this.barImage;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getMemberCountView() {
            return this.memberCountView;
        }

        public final TextView getTopicCountView() {
            return this.topicCountView;
        }

        public final TextView getDescView() {
            return this.descView;
        }
    }
}
