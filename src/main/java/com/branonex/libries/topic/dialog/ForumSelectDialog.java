/*
 * Shows a centered dialog with a three-column grid of forums to pick from, a close button and an
 * other-forum entry. initViews runs from the constructor, so all views and sizes exist before
 * showForums is called. showForums loads the list into the inner ForumAdapter, sizes the grid and
 * the window from the screen width, and then shows the dialog. Tapping a grid cell reports the
 * forum through selectListener and then dismisses. Tapping the other-forum entry runs the share
 * action's send-permission check and then dismisses.
 */
package com.branonex.libries.topic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.util.DensityUtils;
import com.branonex.libries.send.R;
import com.branonex.libries.send.courier.SendManager;
import com.branonex.libries.send.model.ForumModel;
import com.branonex.libries.topic.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class ForumSelectDialog extends Dialog {
    private View contentView;
    private RecyclerView forumGrid;
    private ForumAdapter adapter;

    private View closeButton;
    private int listWidth;
    private int itemSize;
    private View otherForumView;
    private View bottomLine;
    private Activity activity;
    /**
     * This field is public and may be null. A tap on a forum with no listener set only dismisses
     * the dialog.
     */
    public ForumSelectListener selectListener;
    public ForumDismissListener dismissListener;

    public ForumSelectDialog(Activity mContext) {
        super(mContext, R.style.CSDialogTipsTheme);
        activity = mContext;
        initViews();
    }

    private void initViews() {
        contentView = getLayoutInflater().inflate(R.layout.cs_widget_forum_select_dialog, null);
        closeButton = contentView.findViewById(R.id.cs_close_btn);
        forumGrid = (RecyclerView) contentView.findViewById(R.id.cs_forum_gridview);
        forumGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        otherForumView = contentView.findViewById(R.id.cs_other_forum_view);
        bottomLine = contentView.findViewById(R.id.cs_line_bottom);
        setContentView(contentView);

        adapter = new ForumAdapter();
        forumGrid.setAdapter(adapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        otherForumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check gets the dialog's context, and the dialog closes right after it
                // whatever the check does.
                SendManager.getInstance().getShareAction().checkSendPermission(getContext());
                dismiss();
            }
        });

        // The dialog width is the screen width minus 40dp. For example, a 1080px screen at density
        // 3 gives 1080 - 120 = 960px.
        listWidth = getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(40f);
        // This is the room left for three icons after subtracting 70dp of spacing. With the
        // example above, 960 - 210 = 750px, so each icon is 250px square in onBindViewHolder.
        itemSize = listWidth - DensityUtils.dpToPx(10f * 7f);
        getWindow().setGravity(Gravity.CENTER);
    }

    public void showForums(List<ForumModel> forums) {
        // A null or empty list hides the bottom line and leaves the adapter with whatever items it
        // already held.
        if (forums != null && forums.size() != 0) {
            adapter.setForums(forums);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }


        // With more than nine forums (over three full rows) the grid gets a fixed height, so it
        // scrolls instead of growing. At density 3 with listWidth 960 that height is 960 + 48 * 3
        // = 1104px. Nine or fewer forums keep the grid's layout height.
        if (forums != null && forums.size() > 9) {
            ViewGroup.LayoutParams params = forumGrid.getLayoutParams();
            params.height = listWidth + DensityUtils.dpToPx(8f * 2) * 3;
            forumGrid.setLayoutParams(params);
        }

        // The window width is set on every call, after the content is set, so the dialog is
        // listWidth wide.
        getWindow().setLayout(listWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();

    }

    public void setSelectListener(ForumSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setDismissListener(ForumDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    public static class ForumSelectListener {

        public void onSelect(ForumModel forum) {

        }

    }

    public interface ForumDismissListener {

    }

    public class ForumAdapter extends RecyclerView.Adapter {
        private List<ForumModel> forums;

        public ForumAdapter() {
            forums = new ArrayList<>();
        }

        /**
         * Copies the given items into the adapter's own list. Later changes to the caller's list
         * do not show until setForums is called again.
         */
        public void setForums(List<ForumModel> models) {
            forums.clear();
            forums.addAll(models);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.cs_row_forum_select_item, parent, false);
            return new ForumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only one kind of holder is ever created, so this cast always succeeds.
            ForumViewHolder itemHolder = (ForumViewHolder) holder;
            final ForumModel forum = forums.get(position);
            DisplayOptions options = new DisplayOptions.ImageRequestBuilder()
                    .into(itemHolder.iconView)
                    .url(forum.picture)
                    .placeholder(new ColorDrawable(0xffe9e9e9))
                    .build();
            ImageLoader.display(holder.itemView.getContext(), options);
            // The icon size is recomputed on each bind from itemSize. This keeps every cell square
            // and a third of the available width.
            ViewGroup.LayoutParams params = itemHolder.iconView.getLayoutParams();
            params.width = itemSize / 3;
            params.height = itemSize / 3;

            itemHolder.iconView.setLayoutParams(params);
            itemHolder.nameView.setText(NumberUtil.nullToEmpty(forum.name));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is reported before dismiss, so the listener runs while the
                    // dialog is still showing.
                    if (selectListener != null) {
                        selectListener.onSelect(forum);
                    }
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return forums.size();
        }

        private class ForumViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView nameView;

            public ForumViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.cs_forum_icon);
                nameView = (TextView) itemView.findViewById(R.id.cs_forum_name);
            }
        }
    }

}
