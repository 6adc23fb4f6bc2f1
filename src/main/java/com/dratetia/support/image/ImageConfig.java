package com.dratetia.support.image;

/**
 * Image settings handed to {@link ImageManager} or {@link ImageLoader}, made by {@link Builder}.
 */
public class ImageConfig extends DisplayOptions {

    protected ImageConfig() {
    }

    public static class Builder extends AbstractBuilder<Builder, ImageConfig> {
        @Override
        protected ImageConfig create() {
            return new ImageConfig();
        }
    }
}
