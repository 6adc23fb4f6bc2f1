package com.dratetia.support.download.entity;

import java.io.File;

/**
 * One download: its address, the file it goes to, and bytes received of the total (-1 unknown).
 */
public class DownloadInfo {
    private final String url;
    private final File file;
    private volatile long downloaded;
    private volatile long total = -1;

    public DownloadInfo(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
