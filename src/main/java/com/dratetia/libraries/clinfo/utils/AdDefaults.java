package com.dratetia.libraries.clinfo.utils;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.support.image.DisplayOptions;

/**
 * Shared image defaults of the info library: the placeholder shown while a list, banner or ad image
 * loads (and when it fails), and display options built on it.
 */
public final class AdDefaults {

    public static final int placeholder = R.drawable.clinfo_image_placeholder;

    public static final DisplayOptions imageOptions = new DisplayOptions.Builder()
            .defaultImage(placeholder)
            .centerCrop()
            .build();

    private AdDefaults() {
    }
}
