/*
 * Feeds a pinned-section list of forums grouped under titled sections, each held as a Pair of
 * title and forums. Every section takes one header row followed by one row per forum. All position
 * math (row type, forum lookup, section lookup, letter jumps) walks the sections in order and
 * rebuilds this layout on each call. Header rows are view type 1 and stay pinned, while forum rows
 * are type 0 and report clicks to the registered listener.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.chelunhui.BarForum;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.libraries.clcommunity.utils.StringUtils;
import com.dratetia.libraries.clcommunity.widget.StickyListSideBar;
import com.dratetia.support.clchelunhelper.misc.ImageDefaults;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.request.ImageRequestBuilder;
import com.dratetia.support.common.utils.DisplayUtils;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class ForumSectionAdapter extends BaseAdapter implements SectionIndexer, StickyListSideBar.IndexProvider, PinnedSectionListView.PinnedSectionListAdapter {

    private class HeaderHolder {
        TextView title;
    }

    public static class ForumViewHolder {
        public ForumViewHolder(View view) {
            this.rowView = view.findViewById(R.id.row);
            this.barImage = (ImageView) view.findViewById(R.id.bar_image);
            this.titleText = (TextView) view.findViewById(R.id.bar_title);
            this.officialFlag = view.findViewById(R.id.row_bar_is_official);
            this.newFlag = view.findViewById(R.id.row_bar_new_flag);
            this.topicCount = (TextView) view.findViewById(R.id.bar_topic_count);
            this.memberCount = (TextView) view.findViewById(R.id.bar_member_count);
            this.goButton = view.findViewById(R.id.go);
        }

        public TextView memberCount;

        public TextView titleText;

        public View officialFlag;

        public View newFlag;

        public TextView topicCount;

        public ImageView barImage;

        public View rowView;

        public View goButton;
    }

    /**
     * Ordered sections. A section's index here is also its index in getSections and
     * getSectionForPosition.
     */
    private final List<Pair<String, List<BarForum>>> sections = new ArrayList<>();
    private final LayoutInflater inflater;
    private final int layoutRes;

    /**
     * Returns null for header rows, since getForumAt only resolves type 0 positions.
     */
    @Override
    public Object getItem(int position) {
        return getForumAt(position);
    }

    public interface OnForumClickListener {
        void onForumClick(BarForum forum);
    }

    private OnForumClickListener listener;

    /**
     * Used only to add the ListView's own header count when jumping by letter.
     */
    private ListView listView;

    private final Context context;

    public ForumSectionAdapter(Context context, ListView forumListView) {
        this.context = context;
        listView = forumListView;
        inflater = LayoutInflater.from(context);
        layoutRes = R.layout.clcom_row_checlunbar_hostforum_item;
    }

    public void setOnForumClickListener(OnForumClickListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the forum picture with a placeholder, fills the row according to the forum count and
     * attaches a click handler. The position, convertView and parent arguments are not read.
     */
    public void bindForumRow(int position, View convertView, ViewGroup parent, final BarForum forum, ForumViewHolder holder) {
        ImageLoader.displayImage(context, new ImageRequestBuilder()
                .url(forum.getPic())
                .placeholder(ImageDefaults.placeholderDrawable)
                .into(holder.barImage)
                .build());
        // A count of 1 is a single forum: it shows member and today-topic counts, the auth icon
        // when auth is 1, the go button, and the new flag when is_new is "1". Any other count is a
        // group row titled like "name(5)" with all extras hidden.
        if (ParseUtils.parseInt(forum.getForum_count()) == 1) {
            holder.memberCount.setVisibility(View.VISIBLE);
            holder.topicCount.setVisibility(View.VISIBLE);
            holder.memberCount.setText("成员 " + StringUtils.formatCountWan(forum.getMembers()));
            holder.topicCount.setText("今日话题 " + StringUtils.formatCountWan(forum.getAllposts()));
            holder.titleText.setText(ParseUtils.nullToEmpty(forum.getName()));
            if (forum.getAuth() == 1) {
                holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.clcom_forum_renzhen_icon, 0);
                holder.titleText.setCompoundDrawablePadding(DisplayUtils.dip2px(3));
            } else {
                holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.titleText.setCompoundDrawablePadding(0);
            }
            holder.goButton.setVisibility(View.VISIBLE);
            if ("1".equals(forum.getIs_new())) {
                holder.newFlag.setVisibility(View.VISIBLE);
            } else {
                holder.newFlag.setVisibility(View.GONE);
            }

        } else {
            holder.memberCount.setVisibility(View.GONE);
            holder.topicCount.setVisibility(View.GONE);
            holder.goButton.setVisibility(View.GONE);
            holder.titleText.setText(forum.getName() + "(" + forum.getForum_count() + ")");
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.titleText.setCompoundDrawablePadding(0);
            holder.officialFlag.setVisibility(View.GONE);
            holder.newFlag.setVisibility(View.GONE);
        }
        // A new handler is made on every bind so it captures this row's forum. Clicks do nothing
        // while no listener is set.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onForumClick(forum);
                }
            }
        });
    }

    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.clcom_view_city_header, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        int sectionIndex = getSectionForPosition(position);
        String name = sections.get(sectionIndex).first;
        holder.title.setText(name);

        return convertView;
    }

    /**
     * Side-bar lookup that returns the row of the first section whose title starts with the
     * letter, ignoring case. The result is shifted by the ListView's header count, and -1 means no
     * section matched. Titles must be non-empty because charAt(0) is read. For example, with A(2
     * forums), B(3) and one list header, 'b' gives 2 + 1 + 1 = 4.
     */
    @Override
    public int getPositionForSection(char section) {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (("" + section).equalsIgnoreCase("" + sections.get(i).first.charAt(0))) {
                return count + listView.getHeaderViewsCount() + i;
            }
            count += sections.get(i).second.size();
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        String[] sectionStrings = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            sectionStrings[i] = sections.get(i).first;
        }
        return sectionStrings;
    }

    /**
     * Clamps the index and returns the position of that section's header, without ListView
     * headers. With A(2) and B(3), section 1 gives 2 + 1 = 3. With no sections the clamp yields
     * -1, nothing matches and 0 is returned.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0) {
            section = 0;
        }
        if (section >= sections.size()) {
            section = sections.size() - 1;
        }
        int count = 0;
        for (int i = 0, sectionsSize = sections.size(); i < sectionsSize; i++) {
            if (section == i) {
                return count + i;
            }
            count += sections.get(i).second.size();
        }
        return 0;
    }

    /**
     * A section spans its header row through its last forum row, inclusive, and positions beyond
     * every section give -1. With A(2) and B(3), position 5 misses 0..2, then falls in 3..6 and
     * returns 1.
     */
    @Override
    public int getSectionForPosition(int position) {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position >= i + count && position <= i + count + sections.get(i).second.size()) {
                return i;
            }
            count += sections.get(i).second.size();
        }
        return -1;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    /**
     * One row per forum plus one header per section, so A(2) and B(3) give 5 + 2 = 7.
     */
    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            count += sections.get(i).second.size();
        }
        return count + sections.size();
    }

    /**
     * Locates the section like getSectionForPosition, then skips its header: the index is position
     * minus the header position minus one. With A(2) and B(3), position 5 gives 5 - (2 + 1) - 1 =
     * 1, the second forum of B.
     */
    public BarForum getForumAt(int position) {
        if (getItemViewType(position) == 0) {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= i + count && position <= i + count + sections.get(i).second.size()) {
                    return sections.get(i).second.get(position - (count + i) - 1);
                }
                count += sections.get(i).second.size();
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Forum and Section
        return 2;
    }

    /**
     * A position is a header exactly when it equals some section's header position, i + count.
     */
    @Override
    public int getItemViewType(int position) {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position == i + count) {
                return 1;
            }
            count += sections.get(i).second.size();
        }
        return 0;
    }

    /**
     * Separate view types keep header rows and forum rows from being recycled into each other, so
     * the tag cast below always finds a ForumViewHolder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            return getHeaderView(position, convertView, parent);
        }

        ForumViewHolder holder;
        View row = convertView;

        if (row == null) {
            row = View.inflate(context, this.layoutRes, null);
            holder = new ForumViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ForumViewHolder) row.getTag();
        }
        bindForumRow(position, row, parent, getForumAt(position), holder);
        return row;
    }

    /**
     * Returns the live backing list, which callers fill directly. Neither this method nor clear
     * calls notifyDataSetChanged.
     */
    public List<Pair<String, List<BarForum>>> getSectionList() {
        return sections;
    }

    public void clear() {
        sections.clear();
    }
}
