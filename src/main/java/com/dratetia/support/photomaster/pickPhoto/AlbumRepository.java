/*
 * Reads the device's external image index through the content resolver on a shared background
 * executor and hands the result back through LiveData. It offers three loads: every photo grouped
 * into albums by bucket plus an "all photos" album, the photos of one bucket, or every photo in a
 * single album. Each load posts null when the query returns no cursor. It always closes the
 * cursor, even when reading rows throws. Rows come newest first, and the shared grouping helper
 * keeps that order inside each album.
 */
package com.dratetia.support.photomaster.pickPhoto;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;

import com.dratetia.support.photomaster.pickPhoto.model.Album;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 相册
 */
public final class AlbumRepository {
    /**
     * Holds no members; it exists only as the static holder object.
     */
    public static final AlbumRepository.Companion Companion = new AlbumRepository.Companion((DefaultConstructorMarker)null);

    // Lets the loader runnables reach the private bucket grouping
    public static final void addPhotoToBucketStatic(AlbumRepository repository, String bucketId, String bucketName, String path, List buckets) {
        repository.addPhotoToBucket(bucketId, bucketName, path, buckets);
    }

    /**
     * The returned LiveData is empty at first and receives one value later from a background
     * thread. It gets either the album list or null when the query gives no cursor.
     */
    public final LiveData<List<Album>> loadAllPhotoBuckets(final Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        final MutableLiveData<List<Album>> liveData = new MutableLiveData<List<Album>>();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                // The bucket id is the grouping key, the display name is the album title, and
                // "_data" is the file path that is stored.
                String[] projection = new String[]{"bucket_id", "bucket_display_name", "_data"};
                ContentResolver contentResolver = context.getContentResolver();
                Uri contentUri = Images.Media.EXTERNAL_CONTENT_URI;
                // Sorting on date_added descending puts the newest image first, both in each album
                // and in the combined album.
                Cursor cursor = contentResolver.query(contentUri, projection, null, null, "date_added DESC");
                if (cursor != null) {
                    Closeable closeable = cursor;
                    // Records the first failure so closeFinally can keep it as the main error when
                    // closing the cursor also fails.
                    Throwable e = null;

                    try {
                        List buckets = new ArrayList<Album>();
                        final Album allPhotoBucket = new Album();
                        allPhotoBucket.setBucketId("CLPMAllPhoto");
                        allPhotoBucket.setBucketName("全部图片");
                        allPhotoBucket.setPhotos(new ArrayList<String>());

                        int nameIndex = cursor.getColumnIndex("bucket_display_name");
                        int dataIndex = cursor.getColumnIndex("_data");
                        int bktIdIndex = cursor.getColumnIndex("bucket_id");

                        while(cursor.moveToNext()) {
                            String bucketName = cursor.getString(nameIndex);
                            String data = cursor.getString(dataIndex);
                            String bucketId = cursor.getString(bktIdIndex);
                            // Rows with no bucket id are grouped together under one shared
                            // fallback id instead of being dropped.
                            if (bucketId == null) {
                                bucketId = "unknown";
                            }

                            // Every path goes into the combined album as well as its own bucket,
                            // so a photo appears in two albums.
                            allPhotoBucket.getPhotos().add(data);
                            AlbumRepository repository = AlbumRepository.this;
                            // A missing bucket name, e.g. for a file in the storage root, is
                            // shown as an empty title.
                            if (bucketName == null) {
                                bucketName = "";
                            }

                            // A null path throws here. The throwable is caught below, the cursor
                            // is closed, and it is rethrown without any value being posted.
                            Intrinsics.checkExpressionValueIsNotNull(bucketName, "bucketName");
                            Intrinsics.checkExpressionValueIsNotNull(data, "data");
                            addPhotoToBucketStatic(repository, bucketId, bucketName, data, buckets);
                        }

                        // The combined album is added only when at least one bucket exists, and it
                        // goes last. For example, two buckets give three albums, with "all photos"
                        // at index 2, while no rows give an empty list.
                        if (!buckets.isEmpty()) {
                            buckets.add(allPhotoBucket);
                        }

                        // postValue is used because this runs off the main thread; observers
                        // receive the list on the main thread.
                        liveData.postValue(buckets);
                    } catch (Throwable throwable) {
                        e = throwable;
                        // The throwable is rethrown unchanged after it is recorded, so the finally
                        // block closes the cursor first.
                        throw throwable;
                    } finally {
                        // Closes the cursor. When a failure is already recorded, a second failure
                        // from closing is attached to it instead of replacing it.
                        CloseableKt.closeFinally(closeable, e);

                    }
                } else {
                    liveData.postValue(null);
                }

            }
        });
        return liveData;
    }

    /**
     * Loads only the rows whose bucket id matches. The album is posted even when no rows match,
     * with an empty photo list and no name set.
     */
    public final LiveData<Album> loadBucketPhotos(final Context context, final String bucketId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bucketId, "bucketId");
        final MutableLiveData<Album> liveData = new MutableLiveData<Album>();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                String[] projection = new String[]{"bucket_display_name", "_data"};
                ContentResolver contentResolver = context.getContentResolver();
                Uri contentUri = Images.Media.EXTERNAL_CONTENT_URI;
                // The bucket id goes in as a bound argument instead of being joined into the
                // selection text.
                Cursor cursor = contentResolver.query(contentUri, projection, "bucket_id = ?", new String[]{bucketId}, "date_added DESC");
                if (cursor != null) {
                    Closeable closeable = cursor;
                    Throwable e = null;

                    try {
                        Album allPhotoBucket = new Album();
                        List buckets = new ArrayList<String>();
                        allPhotoBucket.setBucketId(bucketId);
                        allPhotoBucket.setPhotos((List<String>) buckets);

                        int dataIndex = cursor.getColumnIndex("_data");
                        int nameIndex = cursor.getColumnIndex("bucket_display_name");

                        while(cursor.moveToNext()) {
                            String data = cursor.getString(dataIndex);
                            String bucketName = cursor.getString(nameIndex);
                            Intrinsics.checkExpressionValueIsNotNull(data, "data");
                            buckets.add(data);
                            // Every row belongs to the same bucket, so overwriting the name on
                            // each pass leaves that bucket's name.
                            allPhotoBucket.setBucketName(bucketName);
                        }

                        liveData.postValue(allPhotoBucket);
                    } catch (Throwable throwable) {
                        e = throwable;
                        throw throwable;
                    } finally {
                        CloseableKt.closeFinally(closeable, e);
                    }
                } else {
                    liveData.postValue(null);
                }

            }
        });
        return liveData;
    }

    /**
     * Reads only paths and puts them all into one combined album with the fixed "all photos" id
     * and title, without building any per-bucket albums.
     */
    public final LiveData<Album> loadAllPhotoPaths(final Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        final MutableLiveData<Album> liveData = new MutableLiveData<Album>();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                String[] projection = new String[]{"_data"};
                ContentResolver contentResolver = context.getContentResolver();
                Uri contentUri = Images.Media.EXTERNAL_CONTENT_URI;
                Cursor cursor = contentResolver.query(contentUri, projection, null, null, "date_added DESC");
                if (cursor != null) {
                    Closeable closeable = cursor;
                    Throwable e = null;

                    try {
                        Album allPhotoBucket = new Album();
                        allPhotoBucket.setBucketId("CLPMAllPhoto");
                        allPhotoBucket.setBucketName("全部图片");
                        List buckets = new ArrayList<String>();
                        allPhotoBucket.setPhotos((List<String>) buckets);

                        int dataIndex = cursor.getColumnIndex("_data");

                        while(cursor.moveToNext()) {
                            String data = cursor.getString(dataIndex);
                            // A null path throws here, which ends the load without posting a
                            // value.
                            Intrinsics.checkExpressionValueIsNotNull(data, "it.getString(index)");
                            buckets.add(data);
                        }

                        liveData.postValue(allPhotoBucket);
                    } catch (Throwable throwable) {
                        e = throwable;
                        throw throwable;
                    } finally {
                        CloseableKt.closeFinally(closeable, e);
                    }
                } else {
                    liveData.postValue(null);
                }

            }
        });
        return liveData;
    }

    /**
     * Scans the list in order for an album with the same bucket id and appends the path to it. If
     * the scan finds none, it creates a new album holding just this path and adds it to the end.
     * For example, with buckets [A(id 1)] and a path with id 2, no album matches, so B(id 2) is
     * added. Album order follows the first time each bucket appears.
     */
    private final void addPhotoToBucket(String bucketId, String bucketName, String path, List<Album> buckets) {
        Iterator iterator = buckets.iterator();

        Album bucket;
        do {
            if (!iterator.hasNext()) {
                List paths = new ArrayList<String>();
                paths.add(path);
                bucket = new Album();
                bucket.setBucketId(bucketId);
                bucket.setBucketName(bucketName);
                bucket.setPhotos((List<String>) paths);
                buckets.add(bucket);
                return;
            }

            bucket = (Album)iterator.next();
        } while(!Intrinsics.areEqual(bucket.getBucketId(), bucketId));

        bucket.getPhotos().add(path);
    }

    /**
     * Its only constructors are a private no-argument one and a public one that takes a marker
     * argument, which is what the static field uses.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
