/*
 * Mutable width and height pair. The no-argument constructor leaves both at 0.
 */
package com.dratetia.libraries.clcommunity.utils;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Size() {
    }
}
