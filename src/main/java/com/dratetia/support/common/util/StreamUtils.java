package com.dratetia.support.common.util;

import com.dratetia.support.common.utils.CloseUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one stream into another and closes streams without caring about failures.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /** Copies all of in to out; neither is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        CloseUtils.closeQuietly(closeable);
    }
}
