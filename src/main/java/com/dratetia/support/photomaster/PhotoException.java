package com.dratetia.support.photomaster;

/**
 * A photo could not be taken or picked; the message says why.
 */
public class PhotoException extends Exception {

    public PhotoException(String message) {
        super(message);
    }

    public PhotoException(String message, Throwable cause) {
        super(message, cause);
    }
}
