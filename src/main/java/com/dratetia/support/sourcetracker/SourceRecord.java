package com.dratetia.support.sourcetracker;

/**
 * getSource returns null until source has been assigned.
 */
public class SourceRecord {

    private String source;

    public String getSource() {
        return source;
    }
}
