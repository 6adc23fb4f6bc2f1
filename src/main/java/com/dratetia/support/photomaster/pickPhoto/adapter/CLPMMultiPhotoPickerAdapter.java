/*
 * Shows an album's photos as a checkable grid and keeps the set of checked paths. A tap goes
 * through toggle, which updates the set, then the check view, then the picker screen through
 * updateSelection. A new check is refused with a tip once the options' limit is reached. setPhotos
 * does not clear the set, so checked paths stay checked when the grid is refilled.
 */
package com.dratetia.support.photomaster.pickPhoto.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.CLPMMultiPhotoPickerActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The grid of an album's photos. A tap checks or unchecks a photo and tells the screen
 * (updateSelection); a check beyond the options' limit is refused with a tip.
 */
public class CLPMMultiPhotoPickerAdapter extends RecyclerView.Adapter<CLPMMultiPhotoPickerAdapter.PhotoHolder> {

    private final CLPMMultiPhotoPickerActivity activity;
    private final CLPMPickPhotoOptions pickOptions;
    private List<String> photos = new ArrayList<>();
    /**
     * Keyed by path and kept in insertion order, so one photo is never counted twice;
     * getSelectedCount counts distinct checked paths.
     */
    private final Set<String> selected = new LinkedHashSet<>();

    public CLPMMultiPhotoPickerAdapter(CLPMMultiPhotoPickerActivity activity, CLPMPickPhotoOptions pickOptions) {
        this.activity = activity;
        this.pickOptions = pickOptions;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos == null ? new ArrayList<String>() : photos;
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clpm_item_pick_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        final String path = photos.get(position);
        PhotoThumbs.show(holder.photoView, path);
        // The check state is rebound from the set on every bind, because holders are reused across
        // positions.
        holder.checkView.setSelected(selected.contains(path));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(path, holder);
            }
        });
    }

    private void toggle(String path, PhotoHolder holder) {
        // Unchecking is never limited and always notifies the screen.
        if (selected.remove(path)) {
            holder.checkView.setSelected(false);
            activity.updateSelection(path, false);
            return;
        }
        // getLimit gives the exact count if set, else the maximum; 0 or null options means no
        // limit. With a maximum of 3 and three checked, a fourth tap only shows the tip.
        int limit = pickOptions == null ? 0 : pickOptions.getLimit();
        if (limit > 0 && selected.size() >= limit) {
            TipsUtils.showTips(activity, "最多只能选择" + limit + "张图片");
            return;
        }
        selected.add(path);
        holder.checkView.setSelected(true);
        activity.updateSelection(path, true);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photoView;
        final ImageView checkView;

        PhotoHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.clpm_pick_photo_iv);
            checkView = itemView.findViewById(R.id.clpm_pick_photo_check_iv);
        }
    }
}
