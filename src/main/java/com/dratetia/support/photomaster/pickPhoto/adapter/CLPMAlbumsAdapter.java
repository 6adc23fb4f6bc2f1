/*
 * Lists the device albums and sends the user into the photo grid of the tapped one. setAlbums
 * replaces the list, turning null into an empty list, and redraws every row. Each row binds the
 * album's name, its photo count and its first photo as the cover. The pick options given at
 * construction pass unchanged to CLPMMultiPhotoPickerActivity.
 */
package com.dratetia.support.photomaster.pickPhoto.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.CLPMMultiPhotoPickerActivity;
import com.dratetia.support.photomaster.pickPhoto.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums: cover (newest photo), name and photo count. A tap opens the album's photos for
 * picking (request code 1).
 */
public class CLPMAlbumsAdapter extends RecyclerView.Adapter<CLPMAlbumsAdapter.AlbumHolder> {

    private final Activity activity;
    private final CLPMPickPhotoOptions pickOptions;
    /**
     * setAlbums keeps the caller's list itself; later changes to it need another setAlbums call to
     * be redrawn.
     */
    private List<Album> albums = new ArrayList<>();

    public CLPMAlbumsAdapter(Activity activity, CLPMPickPhotoOptions pickOptions) {
        this.activity = activity;
        this.pickOptions = pickOptions;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums == null ? new ArrayList<Album>() : albums;
        notifyDataSetChanged();
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clpm_item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        final Album album = albums.get(position);
        holder.nameView.setText(album.getBucketName());
        holder.countView.setText(String.valueOf(album.getPhotos().size()));
        // An empty album shows a count of 0 and starts no cover load.
        if (!album.getPhotos().isEmpty()) {
            PhotoThumbs.show(holder.coverView, album.getPhotos().get(0));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the activity given at construction, so that activity receives
                // request code 1's result.
                CLPMMultiPhotoPickerActivity.start(activity, album.getBucketId(), pickOptions, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView nameView;
        final TextView countView;

        AlbumHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.clpm_album_cover_iv);
            nameView = itemView.findViewById(R.id.clpm_album_name_tv);
            countView = itemView.findViewById(R.id.clpm_album_count_tv);
        }
    }
}
