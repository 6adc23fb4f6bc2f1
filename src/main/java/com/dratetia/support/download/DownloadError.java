package com.dratetia.support.download;

/**
 * Why a download failed.
 */
public class DownloadError extends DownloadException {

    /** The server could not be reached or the connection broke. */
    public static final int CODE_NETWORK = 12;
    /** The server answered with an error status. */
    public static final int CODE_HTTP = 13;
    /** The file could not be written. */
    public static final int CODE_STORAGE = 14;

    private final int code;

    public DownloadError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
