/*
 * Draws the preview screen's thumbnail strip and links it to a ViewPager. Each PhotoItem's
 * selected flag sets its row's selected state. A tap turns the pager to that row's position, so
 * the strip's order must match the pager's pages. setData replaces the list (null becomes empty)
 * and redraws every row; moving the mark needs new data or a change notification.
 */
package com.dratetia.support.photomaster.pickPhoto.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview's thumbnail strip: the photo now shown is marked; a tap turns the pager to that photo.
 */
public class CLPMPhotoViewSelectedPhotosAdapter extends RecyclerView.Adapter<CLPMPhotoViewSelectedPhotosAdapter.ThumbHolder> {

    private final Context context;
    private final ViewPager viewPager;
    private List<PhotoItem> items = new ArrayList<>();

    public CLPMPhotoViewSelectedPhotosAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
    }

    /**
     * The caller's list is kept as is, so the item flags seen on the next bind are whatever the
     * owner has set.
     */
    public void setData(List<PhotoItem> items) {
        this.items = items == null ? new ArrayList<PhotoItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(context).inflate(R.layout.clpm_item_selected_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        PhotoItem item = items.get(position);
        PhotoThumbs.show(holder.photoView, item.getPath());
        holder.itemView.setSelected(item.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so the page
                // matches the row even after rows have moved.
                viewPager.setCurrentItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView photoView;

        ThumbHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.clpm_selected_photo_iv);
        }
    }
}
