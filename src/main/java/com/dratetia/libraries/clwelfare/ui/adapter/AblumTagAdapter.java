/*
 * Renders a list of album links as tappable tag rows in a RecyclerView. Each row shows the link's
 * name. Tapping a row opens the album screen for that link's id and records a statistics event.
 * The list is kept as the reference passed to the constructor, and a null list shows as empty.
 */
package com.dratetia.libraries.clwelfare.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.AblumResponse.AblumData.AblumLink;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.ui.ClwelfareContainerActivity;

import java.util.List;

public class AblumTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AblumLink> tags;
    private Context context;

    public AblumTagAdapter(Context context, List<AblumLink> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.clwelfare_row_ablum_sub_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagViewHolder viewHolder = (TagViewHolder) holder;
        // Final so the anonymous listener can capture it. The listener is replaced on every bind,
        // so a recycled row opens the tag it now shows.
        final AblumLink tag = tags.get(position);
        viewHolder.tagText.setText(tag.getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album is opened before the event is recorded.
                ClwelfareContainerActivity.startAlbum(context, tag.getId(), "", null);
                ClStatistics.onEvent(context, "", "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows, so onBindViewHolder never runs and tags.get is never reached.
        return tags != null ? tags.size() : 0;
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        private final TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binds don't repeat findViewById.
            tagText = (TextView) itemView.findViewById(R.id.tvTag);
        }
    }
}
