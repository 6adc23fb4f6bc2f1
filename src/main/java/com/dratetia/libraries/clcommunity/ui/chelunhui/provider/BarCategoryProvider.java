/*
 * Shows one forum category per row, with its image, name, description and forum count, and opens
 * the category list screen when the row is tapped. The type and topicId passed to the constructor
 * are shared by every row and decide which handling extras go into the launch intent.
 * onCreateViewHolder inflates the row through createHolder, and onBindViewHolder casts the model
 * to ForumCategory and fills the views. The click path is onCategoryClick, then openCategory, then
 * startActivity.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.router.EventTracker;
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumCategory;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumListByCategoryActivity;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

public class BarCategoryProvider extends ItemViewProvider {

    /**
     * Mode chosen by the caller. A value of 2 adds handle_type 2 and the topic id to the intent, 3
     * adds handle_type 3 only, and any other value adds neither extra.
     */
    private int type;
    /**
     * Read only when type is 2, where it is sent as forum_topic_id.
     */
    private String topicId;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object model) {
        bindHolder((CategoryHolder) holder, (ForumCategory) model);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public BarCategoryProvider(int type, String topicId) {
        this.type = type;
        this.topicId = topicId;
    }

    protected CategoryHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.clcom_row_chelunbar_barcategory_item, parent, false);
        return new CategoryHolder(itemView);
    }

    protected void bindHolder(CategoryHolder holder, final ForumCategory model) {
        ImageLoader.displayImage(holder.itemView.getContext(),
                new DisplayOptions.ImageRequestBuilder().into(holder.image).url(model.getPic())
                        .build());

        holder.name.setText(model.getName());
        holder.summary.setText(model.getCate_desc());
        // The count is wrapped in parentheses, so 12 shows as "(12)". Because %s goes through
        // String.valueOf, a null count prints as "(null)".
        holder.forumCount.setText(String.format("(%s)", model.getForum_count()));
        // The category is captured per bind, so a recycled row opens whatever it was last bound
        // to.
        holder.itemView.setOnClickListener(v -> onCategoryClick(model, v));
    }

    private void onCategoryClick(ForumCategory model, View v) {
        openCategory(v.getContext(), model);
    }

    /**
     * A null model returns before tracking, so neither an event nor navigation happens.
     */
    private void openCategory(Context context, ForumCategory model) {
        if (model == null) {
            return;
        }
        EventTracker.track(context, "355_chelunhui", "车轮会分类入口");
        Intent intent = new Intent(context, ForumListByCategoryActivity.class);
        // For a host category the intent carries extra_ishost set to true plus the name, but no
        // category id. Any other host_forum value sends the id and the name instead. Both branches
        // then add the same type-dependent extras and start the activity.
        if (model.getHost_forum() == 1) {//host_forum=1
            intent.putExtra("extra_ishost", true);
            intent.putExtra("extra_category", model.getName());
            // For example, type 2 with topicId "t" adds handle_type=2 and forum_topic_id="t",
            // while type 3 adds handle_type=3 with no topic id.
            if (type == 2) {
                intent.putExtra("handle_type", 2);
                intent.putExtra("forum_topic_id", topicId);
            } else if (type == 3) {
                intent.putExtra("handle_type", 3);
            }
            context.startActivity(intent);
        } else {
            intent.putExtra("extra_category_id", model.getId());
            intent.putExtra("extra_category", model.getName());
            if (type == 2) {
                intent.putExtra("handle_type", 2);
                intent.putExtra("forum_topic_id", topicId);
            } else if (type == 3) {
                intent.putExtra("handle_type", 3);
            }
            context.startActivity(intent);
        }
    }

    static class CategoryHolder extends BaseHolder {

        public RelativeLayout root;
        public ImageView image;
        public TextView name;
        public TextView summary;
        public TextView forumCount;

        CategoryHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.row);
            image = (ImageView) itemView.findViewById(R.id.row_chelunbar_barclass_image);
            name = (TextView) itemView.findViewById(R.id.row_chelunbar_barclass_name);
            summary = (TextView) itemView.findViewById(R.id.row_chelunbar_barclass_summary);
            forumCount = (TextView) itemView.findViewById(R.id.row_chelunbar_barclass_forum_count);
        }
    }

}
