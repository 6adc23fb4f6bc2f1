package com.dratetia.support.download;

/**
 * A download that failed; {@link DownloadError} tells why.
 */
public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
