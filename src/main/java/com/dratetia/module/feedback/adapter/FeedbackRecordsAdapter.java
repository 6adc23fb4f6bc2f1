/*
 * Shows a flat list of FeedbackRecordModel rows. The model's type picks the layout, and any
 * position past the end of the list is the footer. setRecords replaces the list and refreshes.
 * setLoadMoreView adds the footer row, and every footer holder reuses that one view. Feedback rows
 * and reply rows bind into the same RecordHolder and differ only in how the title is chosen.
 */
package com.dratetia.module.feedback.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.module.feedback.R;
import com.dratetia.module.feedback.model.FeedbackRecordModel;
import com.dratetia.module.feedback.widget.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the feedback records: each feedback (type 1) followed by its replies (type 2), and the
 * load-more footer as the last row. It shows the list given to setRecords as it stands on each
 * notifyDataSetChanged.
 */
public class FeedbackRecordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A model type of 2 maps to TYPE_REPLY; any other value, not only 1, maps to TYPE_FEEDBACK.
     */
    private static final int TYPE_FEEDBACK = 1;
    private static final int TYPE_REPLY = 2;
    private static final int TYPE_FOOTER = 3;

    private final LayoutInflater inflater;
    /**
     * The list is kept by reference, so the caller's later changes show after the next
     * notifyDataSetChanged.
     */
    private List<FeedbackRecordModel> records = new ArrayList<>();
    private LoadMoreView loadMoreView;

    public FeedbackRecordsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setRecords(List<FeedbackRecordModel> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * Takes effect in getItemCount, but nothing here refreshes the list.
     */
    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    @Override
    public int getItemCount() {
        // With 5 records and a footer this gives 6 items, and the footer is at position 5.
        return records.size() + (loadMoreView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= records.size()) {
            return TYPE_FOOTER;
        }
        return records.get(position).getType() == 2 ? TYPE_REPLY : TYPE_FEEDBACK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Each footer holder reuses the same LoadMoreView. A view can have only one parent, so
            // it is taken out of the old one first.
            if (loadMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) loadMoreView.getParent()).removeView(loadMoreView);
            }
            return new RecyclerView.ViewHolder(loadMoreView) {
            };
        }
        int layout = viewType == TYPE_REPLY ? R.layout.clfb_item_feedback_reply : R.layout.clfb_item_feedback_record;
        return new RecordHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has nothing to bind.
        if (!(holder instanceof RecordHolder)) {
            return;
        }
        FeedbackRecordModel record = records.get(position);
        RecordHolder recordHolder = (RecordHolder) holder;
        if (record.getType() == 2) {
            // A reply is titled with the replier's name, or the fixed reply title when the name is
            // blank.
            recordHolder.titleView.setText(TextUtils.isEmpty(record.getUserName()) ? "客服回复" : record.getUserName());
        } else {
            String category = record.getCategoryDesc();
            if (!TextUtils.isEmpty(record.getSubCategoryDesc())) {
                // Joins the two descriptions as "A - B". If only one is set, that one is used; if
                // both are blank, the fixed default title is used.
                category = TextUtils.isEmpty(category) ? record.getSubCategoryDesc() : category + " - " + record.getSubCategoryDesc();
            }
            recordHolder.titleView.setText(TextUtils.isEmpty(category) ? "我的反馈" : category);
        }
        recordHolder.contentView.setText(record.getContent());
        recordHolder.timeView.setText(record.getcTime());
        // A null image list counts as 0, and the count text is still set while it is hidden.
        int photos = record.getImageUrl() == null ? 0 : record.getImageUrl().size();
        recordHolder.photosView.setVisibility(photos > 0 ? View.VISIBLE : View.GONE);
        recordHolder.photosView.setText(photos + "张图片");
    }

    /**
     * Both record layouts use this holder, so both must contain all four ids.
     */
    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView contentView;
        final TextView timeView;
        final TextView photosView;

        RecordHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.clfb_record_title_tv);
            contentView = itemView.findViewById(R.id.clfb_record_content_tv);
            timeView = itemView.findViewById(R.id.clfb_record_time_tv);
            photosView = itemView.findViewById(R.id.clfb_record_photos_tv);
        }
    }
}
