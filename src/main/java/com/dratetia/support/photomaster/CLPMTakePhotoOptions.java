package com.dratetia.support.photomaster;

/**
 * How a photo screen gets photos: from the device's albums (up to count photos) or one from the
 * camera. Built with {@link Builder} and started on the photo screen that made the builder.
 */
public class CLPMTakePhotoOptions {

    public static final int SOURCE_ALBUM = 1;
    public static final int SOURCE_CAMERA = 2;

    private final int source;
    private final int count;

    CLPMTakePhotoOptions(int source, int count) {
        this.source = source;
        this.count = count;
    }

    public int getSource() {
        return source;
    }

    /** The most photos to pick; the camera gives one. */
    public int getCount() {
        return count;
    }

    public static class Builder {

        private final CLPMPhotoActivity activity;
        private int source = SOURCE_ALBUM;
        private int count = 1;

        public Builder(CLPMPhotoActivity activity) {
            this.activity = activity;
        }

        public Builder album() {
            source = SOURCE_ALBUM;
            return this;
        }

        public Builder camera() {
            source = SOURCE_CAMERA;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public CLPMTakePhotoOptions build() {
            return new CLPMTakePhotoOptions(source, source == SOURCE_CAMERA ? 1 : count);
        }

        /** Opens the albums or the camera; the photos come back to the screen's onPhotosSelected. */
        public void start() {
            activity.takePhoto(build());
        }
    }
}
