/*
 * Builds the title row at the head of a comment section and picks its icon from the model's type.
 */
package com.dratetia.libraries.clinfo.ui.atlas.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.data.comment.HotCommentTitleModel;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;

public class HotCommentTitleProvider extends ItemViewProvider{

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindTitle((TitleViewHolder) holder,(HotCommentTitleModel) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createTitleViewHolder(inflater,parent);
    }

    protected TitleViewHolder createTitleViewHolder(LayoutInflater inf, ViewGroup parent) {
        View itemView = inf.inflate(R.layout.clinfo_row_reply_hot_comment_title,parent,false);
        return new TitleViewHolder(itemView);
    }

    /**
     * A type of 1 selects the hot-comment icon, and any other value selects the regular comment
     * icon. The icon is set on every bind, so a recycled row never keeps the other section's icon.
     */
    protected void bindTitle(final TitleViewHolder holder,HotCommentTitleModel model){
        if(model.type == 1){
            holder.commentIcon.setImageResource(R.drawable.clinfo_svg_ic_clforum_ic_hot_comment);
        }else{
            holder.commentIcon.setImageResource(R.drawable.clinfo_svg_ic_clforum_ic_comment);
        }
    }

    /**
     * Holds only the icon view, found once by id when the holder is created.
     */
    static class TitleViewHolder  extends BaseHolder {
        final ImageView commentIcon;

        TitleViewHolder(View view) {
            super(view);
            commentIcon = (ImageView) view.findViewById(R.id.ivComment);
        }
    }
}
