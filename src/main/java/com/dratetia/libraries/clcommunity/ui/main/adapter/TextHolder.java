/*
 * Holds the views of one topic row, looked up by id once when the holder is created, so
 * TopicItemBinder.bindTopic can set text, colours, visibility and listeners on each bind without
 * searching the view tree again.
 */
package com.dratetia.libraries.clcommunity.ui.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clui.image.user.PersonHeadImageView;

public class TextHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    public View bottomLine;
    /**
     * Shows the admire count and its selected state, not a view count.
     */
    public TextView viewsText;
    public TextView replyText;
    public TextView userNameText;
    public TextView srcText;
    public PersonHeadImageView srcIconView;
    public TextView srcTextView;
    /**
     * May be null when the inflated layout has no main_info_content view; bindTopic checks for
     * that before using it.
     */
    public TextView contentText;

    public TextHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.main_info_title);
        bottomLine = itemView.findViewById(R.id.bottom_line);
        viewsText = (TextView) itemView.findViewById(R.id.main_info_views_tv);
        replyText = (TextView) itemView.findViewById(R.id.main_info_reply_tv);
        userNameText = (TextView) itemView.findViewById(R.id.main_info_uName);
        srcText = (TextView) itemView.findViewById(R.id.main_info_src);
        srcIconView = (PersonHeadImageView) itemView.findViewById(R.id.main_info_src_icon);
        srcTextView = (TextView) itemView.findViewById(R.id.main_info_src_tv);
        contentText= (TextView) itemView.findViewById(R.id.main_info_content);
    }
}
