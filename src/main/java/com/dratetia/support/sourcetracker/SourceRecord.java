package com.dratetia.support.sourcetracker;

/**
 * getName returns null until source has been assigned.
 */
public class SourceRecord {

    private String source;

    public String getName() {
        return source;
    }
}
