/*
 * Draws the title row that heads a comment section in a post's reply list. The holder inflates one
 * layout and finds its icon. Binding then picks one of two drawables from the model's type.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.reply.HotCommentModel;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;

/**
 * 帖子回复列表-最热评论标题
 */

public class HotCommentTitleProvider extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts assume that the adapter sends this provider only its own holders and
        // HotCommentModel items; anything else throws ClassCastException.
        bindItem((HotCommentViewHolder) holder, (HotCommentModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return createHolder(layoutInflater, viewGroup);
    }

    protected HotCommentViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = layoutInflater.inflate(R.layout.clcom_row_reply_hot_comment_title, viewGroup, false);
        return new HotCommentViewHolder(itemView);
    }

    protected void bindItem(HotCommentViewHolder baseHolder, HotCommentModel item) {

        // Only type 1 gets the hot-comment icon; every other value, 0 included, falls back to the
        // plain comment icon.
        if (item.type == 1) {

            baseHolder.icon.setImageResource(R.drawable.clcom_svg_hot_comment);
        } else {

            baseHolder.icon.setImageResource(R.drawable.clcom_svg_ic_comment);
        }
    }

    static class HotCommentViewHolder extends BaseHolder {

        ImageView icon;

        HotCommentViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivComment);
        }
    }
}
