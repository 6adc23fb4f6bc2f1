package com.dratetia.support.photomaster;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Test stand-in for the device's image index (authority "media"): three photos in two buckets,
 * newest first, answering the columns and the bucket_id selection the pickers ask for.
 */
public class FakeMediaStore extends ContentProvider {

    static final String[][] ROWS = {
            // bucket_id, bucket_display_name, _data
            {"b1", "Camera", "/sdcard/DCIM/Camera/c3.jpg"},
            {"b2", "Screenshots", "/sdcard/Pictures/Screenshots/s1.png"},
            {"b1", "Camera", "/sdcard/DCIM/Camera/c1.jpg"},
    };

    /**
     * Static so that install can set it before the provider is created; the rows last installed
     * stay in place until the next install.
     */
    private static String[][] rows = ROWS;

    public static void install() {
        install(ROWS);
    }

    /** The index with these rows in place of the three photos. */
    public static void install(String[]... given) {
        rows = given;
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : rows) {
            // Any non-null selection is treated as a bucket_id match against the first argument,
            // and the selection's text itself is never read.
            if (selection != null && !row[0].equals(args[0])) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Columns map by name: bucket_id and bucket_display_name get their fields, and
                // every other column, such as _data, gets the path. For example, projection
                // {_data, bucket_id} on the c3 row gives {/sdcard/DCIM/Camera/c3.jpg, b1}.
                values[i] = "bucket_id".equals(projection[i]) ? row[0]
                        : "bucket_display_name".equals(projection[i]) ? row[1] : row[2];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
