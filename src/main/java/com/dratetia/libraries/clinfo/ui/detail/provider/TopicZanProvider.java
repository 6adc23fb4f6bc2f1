/*
 * Binds a PostListItem to a user row showing the avatar, formatted name, level, optional
 * signature, sex icon and authentication badge. Tapping a row opens that user's person center
 * through the courier client using item.uid. An optional ItemBindListener is called at the end of
 * each bind so callers can adjust the holder.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.data.user.PostListItem;
import com.dratetia.libraries.clinfo.utils.GifUtils;
import com.dratetia.libraries.clui.image.user.PersonHeadImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.clad.utils.TextFormatter;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

/**
 * 用户信息列表项（头像、昵称、等级、签名、性别）
 */

public class TopicZanProvider extends ItemViewProvider {

    private ItemBindListener listener;
    private final AppCourierClient courierClient = CourierManager.getInstance()
            .getClient(AppCourierClient.class);

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((ViewHolder) holder, (PostListItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    protected ViewHolder createViewHolder(LayoutInflater layoutInflater,
                                          ViewGroup viewGroup) {
        View rootLayout = layoutInflater.inflate(R.layout.clinfo_row_user_info, viewGroup, false);
        return new ViewHolder(rootLayout);
    }

    protected void bindItem(ViewHolder viewHolder, PostListItem item) {
        // auth == 1 marks an authenticated user, and the same test decides whether the badge is
        // shown.
        viewHolder.avatarView.loadAvatar(item.avatar, item.auth == 1);
        viewHolder.nameView.setText(TextFormatter.format(item.getBeizName()));

        GifUtils.showLevel(viewHolder.levelView, item.level);
        // A null or empty signature hides the view. The else branch sets it visible again because
        // a recycled holder may have been hidden.
        if (TextUtils.isEmpty(item.sign)) {
            viewHolder.signView.setVisibility(View.GONE);
        } else {
            viewHolder.signView.setVisibility(View.VISIBLE);
            viewHolder.signView.setText(item.sign);
        }
        // The woman check comes first. When the item is neither, the icon is hidden and cleared
        // with resource 0, so a recycled row shows no stale icon.
        if (item.isWoman()) {
            viewHolder.sexView.setVisibility(View.VISIBLE);
            viewHolder.sexView.setImageResource(R.drawable.clinfo_woman);
        } else if (item.isMan()) {
            viewHolder.sexView.setVisibility(View.VISIBLE);
            viewHolder.sexView.setImageResource(R.drawable.clinfo_man);
        } else {
            viewHolder.sexView.setVisibility(View.GONE);
            viewHolder.sexView.setImageResource(0);
        }

        // The woman icon's intrinsic height is passed to showAuthIcon as a size argument; the
        // drawable itself is not displayed here.
        Drawable drawable = viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.clinfo_woman);
        GifUtils.showAuthIcon(viewHolder.certIconView, item.auth == 1, item.small_logo, drawable.getIntrinsicHeight(),
                null);
        // The click listener is replaced on every bind and captures the current item, so a
        // recycled row opens the right user.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(viewHolder, item, v));

        // The hook runs after all default binding, so anything it changes overrides those values.
        if (listener != null) {
            listener.onBind(item, viewHolder);
        }
    }

    private void onItemClick(ViewHolder viewHolder, PostListItem item,
                             View v) {
        // With no courier client, the tap does nothing.
        if (courierClient != null) {
            courierClient.enterPersonCenter(viewHolder.itemView.getContext(), item.uid);
        }
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    /**
     * A no-op base class, so callers only override onBind.
     */
    public static class ItemBindListener {
        public void onBind(PostListItem item, ViewHolder viewHolder) {

        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final PersonHeadImageView avatarView;
        final TextView nameView;
        final TextView levelView;
        final ImageView sexView;
        final TextView signView;
        final ImageView certIconView;
        final View bottomLine;

        /**
         * Each view is looked up once per holder rather than on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            avatarView = (PersonHeadImageView) itemView.findViewById(R.id.uimg);
            nameView = (TextView) itemView.findViewById(R.id.uname);
            levelView = (TextView) itemView.findViewById(R.id.ulevel);
            sexView = (ImageView) itemView.findViewById(R.id.usex);
            signView = (TextView) itemView.findViewById(R.id.usign);
            certIconView = (ImageView) itemView.findViewById(R.id.che_icon);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}
