/*
 * Holds album data for the picker screens as LiveData fed by AlbumRepository. Each public trigger
 * sets a value on a MutableLiveData, and switchMap swaps in a fresh repository LiveData for that
 * value, so only the latest request's result is passed on. The album list and the selected album
 * are separate streams. The selected album merges two sources into one MediatorLiveData: one keyed
 * by album id and one for the all-photos album. Nothing loads until a trigger is set while the
 * stream is being observed.
 */
package com.dratetia.support.photomaster.pickPhoto;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;

import com.dratetia.support.photomaster.pickPhoto.model.Album;

import java.util.List;

import kotlin.Unit;

public final class CLPMAlbumsViewModel extends AndroidViewModel {

    private final AlbumRepository repository;
    private final LiveData<List<Album>> albums;

    /**
     * The Unit value carries no data; each setValue only restarts the load.
     */
    private final MutableLiveData<Unit> loadAlbumsTrigger;

    private final MediatorLiveData<Album> selectedAlbumLiveData;

    private final MutableLiveData<String> selectedAlbumIdLiveData;
    private final MutableLiveData<Unit> allPhotoAlbumTrigger;

    public CLPMAlbumsViewModel(Application application) {
        super(application);
        repository = new AlbumRepository();
        loadAlbumsTrigger = new MutableLiveData<>();

        // On every trigger, switchMap calls loadAllPhotoBuckets anew and drops the previous
        // source, so calling loadAlbums again reloads the list instead of stacking a second
        // source.
        LiveData<List<Album>> tempAlbums = Transformations.switchMap(
                loadAlbumsTrigger,
                new Function<Unit, LiveData<List<Album>>>() {
                    @Override
                    public LiveData<List<Album>> apply(Unit input) {
                        return repository.loadAllPhotoBuckets(application);
                    }
                });
        albums = tempAlbums;

        selectedAlbumIdLiveData = new MutableLiveData<>();
        allPhotoAlbumTrigger = new MutableLiveData<>();
        selectedAlbumLiveData = new MediatorLiveData<>();

        // Both sources write into the same mediator, so whichever of the two loads delivers last
        // decides the selected album.
        selectedAlbumLiveData.addSource(Transformations.switchMap(selectedAlbumIdLiveData,
                new Function<String, LiveData<Album>>() {
                    @Override
                    public LiveData<Album> apply(String input) {
                        return repository.loadBucketPhotos(application, input);
                    }
                }), new Observer<Album>() {
            @Override
            public void onChanged(Album album) {
                // Values are forwarded as they come, null included, so observers must handle a
                // missing album.
                selectedAlbumLiveData.setValue(album);
            }
        });
        selectedAlbumLiveData.addSource(Transformations.switchMap(allPhotoAlbumTrigger,
                new Function<Unit, LiveData<Album>>() {

                    @Override
                    public LiveData<Album> apply(Unit input) {
                        return repository.loadAllPhotoPaths(application);
                    }
                }), new Observer<Album>() {
            @Override
            public void onChanged(Album album) {
                selectedAlbumLiveData.setValue(album);
            }
        });
    }

    public LiveData<List<Album>> getAlbums() {
        return albums;
    }

    public LiveData<Album> getSelectedAlbum() {
        return selectedAlbumLiveData;
    }

    public void loadAlbums() {
        loadAlbumsTrigger.setValue(Unit.INSTANCE);
    }

    public void selectAlbum(String albumId) {
        // The "all photos" album is loaded separately from the regular albums
        if ("CLPMAllPhoto".equals(albumId)) {
            allPhotoAlbumTrigger.setValue(Unit.INSTANCE);
        } else {
            // Any other id, null included, is handed to loadBucketPhotos through the switchMap
            // above.
            selectedAlbumIdLiveData.setValue(albumId);
        }
    }
}
