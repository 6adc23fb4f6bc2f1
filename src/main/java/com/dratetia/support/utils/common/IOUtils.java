package com.dratetia.support.utils.common;

import com.dratetia.support.common.utils.CloseUtils;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public final class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        CloseUtils.closeQuietly(closeable);
    }
}
