package com.dratetia.clshare.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a share image to a local file. Runs on the caller's thread.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /**
     * Saves the content of url as dir/name. Returns 0 when the file was written, -1 otherwise.
     */
    public static int downloadFile(String url, String dir, String name) {
        if (url == null || url.length() == 0) {
            return -1;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            InputStream in = connection.getInputStream();
            try {
                FileUtils.saveToFile(dir, name, in);
            } finally {
                in.close();
            }
            return 0;
        } catch (Exception e) {
            ErrorLogger.logError(e.getMessage());
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
