package com.dratetia.support.image;

/**
 * One image load: the same settings as {@link DisplayOptions}, made by {@link Builder}.
 */
public class ImageRequest extends DisplayOptions {

    protected ImageRequest() {
    }

    public static class Builder extends AbstractBuilder<Builder, ImageRequest> {
        @Override
        protected ImageRequest create() {
            return new ImageRequest();
        }
    }
}
