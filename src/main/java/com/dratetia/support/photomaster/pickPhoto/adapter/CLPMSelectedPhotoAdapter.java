/*
 * Keeps the picked paths in picking order and shows them as thumbnails. addPath appends and
 * removePath deletes the first equal entry; each sends a single-item notification, so only that
 * row changes. A tap opens CLPMPhotoViewActivity from the picker activity with the whole list,
 * starting at the tapped photo.
 */
package com.dratetia.support.photomaster.pickPhoto.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.CLPMMultiPhotoPickerActivity;
import com.dratetia.support.photomaster.pickPhoto.CLPMPhotoViewActivity;

import java.util.ArrayList;

/**
 * The strip of photos picked so far, in picking order. A tap previews them from that photo on
 * (request code 1, whose result the picker passes on).
 */
public class CLPMSelectedPhotoAdapter extends RecyclerView.Adapter<CLPMSelectedPhotoAdapter.SelectedHolder> {

    private final CLPMMultiPhotoPickerActivity activity;
    private final CLPMPickPhotoOptions pickOptions;
    /**
     * Only addPath and removePath change the list; addPath does not check for duplicates, so the
     * caller must not add a path twice.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    public CLPMSelectedPhotoAdapter(CLPMMultiPhotoPickerActivity activity, CLPMPickPhotoOptions pickOptions) {
        this.activity = activity;
        this.pickOptions = pickOptions;
    }

    public void addPath(String path) {
        paths.add(path);
        // The new path is at the end, at index size()-1.
        notifyItemInserted(paths.size() - 1);
    }

    public void removePath(String path) {
        // Does nothing for an unknown path; the rows after the removed one shift down by one.
        int index = paths.indexOf(path);
        if (index >= 0) {
            paths.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public SelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clpm_item_selected_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectedHolder holder, int position) {
        PhotoThumbs.show(holder.photoView, paths.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is copied so later add and remove calls do not change what the preview
                // got. The position is read at tap time because removals shift rows without
                // rebinding them.
                CLPMPhotoViewActivity.start(activity, new ArrayList<>(paths), holder.getAdapterPosition(), pickOptions, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class SelectedHolder extends RecyclerView.ViewHolder {
        final ImageView photoView;

        SelectedHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.clpm_selected_photo_iv);
        }
    }
}
