/*
 * Builds an ImageRequest from outside its package.
 */
package com.dratetia.support.image.request;

import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageRequest;

/**
 * Builds an {@link ImageRequest}.
 */
public class ImageRequestBuilder extends DisplayOptions.AbstractBuilder<ImageRequestBuilder, ImageRequest> {
    @Override
    protected ImageRequest create() {
        // ImageRequest's constructor is protected, so the instance comes from
        // ImageRequest.Builder, which can reach it.
        return new ImageRequest.Builder().build();
    }
}
