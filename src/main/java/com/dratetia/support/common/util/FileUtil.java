/*
 * Copies one file's bytes to another path, creating missing parent folders first.
 */
package com.dratetia.support.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** Copies a file, making the target's folder if needed and replacing the target. */
    public static void copy(File source, File target) throws IOException {
        File dir = target.getParentFile();
        // A folder that cannot be made fails with IOException before the target is opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        // Opening the output truncates an existing target, and both streams close even when
        // reading or writing throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
