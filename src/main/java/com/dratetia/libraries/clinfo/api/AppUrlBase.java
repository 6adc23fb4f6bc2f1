package com.dratetia.libraries.clinfo.api;

/**
 * Base address of the info web pages (shared links).
 */
public final class AppUrlBase {

    public static final String HOST = "https://info.example/";

    private AppUrlBase() {
    }
}
