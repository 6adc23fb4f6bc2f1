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
    private boolean compress;
    private int maxSize;
    private String tips;
    private int[] frames;

    CLPMTakePhotoOptions(int source, int count) {
        this.source = source;
        this.count = count;
    }

    /** Whether the picked photos are re-encoded to at most {@link #getMaxSize()} KB. */
    public boolean isCompress() {
        return compress;
    }

    /** KB; 0 for the default. */
    public int getMaxSize() {
        return maxSize;
    }

    /** The hint a framed camera shows under its frame. */
    public String getTips() {
        return tips;
    }

    /** The frame drawables a framed camera lays over its preview. */
    public int[] getFrames() {
        return frames;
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
        private final CLPMPhotoFragment fragment;
        private int source = SOURCE_ALBUM;
        private int count = 1;
        private boolean compress;
        private int maxSize;
        private String tips;
        private int[] frames;

        public Builder(CLPMPhotoActivity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public Builder(CLPMPhotoFragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        /** Begins the settings of the photos (compress, maxSize); the same builder. */
        public Builder config() {
            return this;
        }

        public Builder compress() {
            compress = true;
            return this;
        }

        public Builder maxSize(int kb) {
            maxSize = kb;
            return this;
        }

        public Builder tips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder frames(int[] frames) {
            this.frames = frames;
            return this;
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
            CLPMTakePhotoOptions options = new CLPMTakePhotoOptions(source, source == SOURCE_CAMERA ? 1 : count);
            options.compress = compress;
            options.maxSize = maxSize;
            options.tips = tips;
            options.frames = frames;
            return options;
        }

        /** Opens the albums or the camera; the photos come back to the screen's onPhotosSelected. */
        public void start() {
            if (fragment != null) {
                fragment.takePhoto(build());
            } else {
                activity.takePhoto(build());
            }
        }
    }
}
