/*
 * Builds the cells of a draggable table of the user's forums, inflating a fresh view on every
 * call. Each cell shows the forum name and a same-city or same-brand label chosen by
 * relation_type. It also shows the post count on a background picked by size, and a badge when the
 * forum has a newer topic than the one stored in BarTipsPrefs for its fid.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.ForumModel;
import com.dratetia.libraries.clcommunity.ui.chelunhui.drag.DragTableAdapter;
import com.dratetia.libraries.clcommunity.ui.chelunhui.drag.DragTableItem;
import com.dratetia.libraries.clcommunity.ui.chelunhui.drag.DragTableViewFragment;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.libraries.clcommunity.utils.StringUtils;
import com.dratetia.libraries.clcommunity.utils.prefs.BarTipsPrefs;

public class MyForumAdapter extends DragTableAdapter<ForumModel> {

    private LayoutInflater inflater;

    /**
     * 构造函数
     *
     * @param fragment 拖拽Fragment对象
     */
    public MyForumAdapter(DragTableViewFragment<ForumModel> fragment) {
        super(fragment);
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public View getView(int position, ViewGroup parent, ForumModel itemData, DragTableItem<ForumModel> item) {
        // The item receives its data before the view is built, tying this cell to its ForumModel
        // in the drag table.
        item.setData(itemData);
        View convertView = inflater.inflate(R.layout.clcom_drag_myforum_view, parent, false);

        TextView text = (TextView) convertView.findViewById(R.id.forum_name);
        TextView forumtype = (TextView) convertView.findViewById(R.id.forum_type);
        View badge = convertView.findViewById(R.id.chelunhui_badge);

        // The badge is hidden when either id is empty, and otherwise shown only when last_topic_id
        // is numerically greater than the stored id. For example, 1205 against a stored 1200 shows
        // it. Both ids go through Integer.parseInt, so a non-numeric id throws
        // NumberFormatException.
        String tipTopicId = BarTipsPrefs.getTip(inflater.getContext(), itemData.fid);
        if (TextUtils.isEmpty(tipTopicId) || TextUtils.isEmpty(itemData.last_topic_id)) {
            badge.setVisibility(View.GONE);
        } else if (Integer.parseInt(itemData.last_topic_id) > Integer.parseInt(tipTopicId)) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
        text.setText(itemData.name);
        // A relation_type of 1 labels the forum as same city, 2 as same brand, and any other value
        // hides the label.
        if (itemData.relation_type == 1) {
            forumtype.setVisibility(View.VISIBLE);
            forumtype.setText("(同城市)");
        } else if (itemData.relation_type == 2) {
            forumtype.setVisibility(View.VISIBLE);
            forumtype.setText("(同品牌)");
        } else {
            forumtype.setVisibility(View.GONE);
        }

        TextView allPostsView = (TextView) convertView.findViewById(R.id.allPosts);
        // More than 100 posts gives the blue background; 100 or fewer, or any value parsed as
        // such, gives the green one.
        if (ParseUtils.parseInt(itemData.all_posts) > 100) {
            allPostsView.setBackgroundResource(R.drawable.clcom_shape_my_forum_blue_bg);
        } else {
            allPostsView.setBackgroundResource(R.drawable.clcom_shape_my_forum_green_bg);
        }
        allPostsView.setText(StringUtils.formatShortCount(itemData.all_posts));

        return convertView;
    }

}
