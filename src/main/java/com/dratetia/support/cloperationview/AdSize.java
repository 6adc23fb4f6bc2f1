package com.dratetia.support.cloperationview;

/**
 * Plain holder for a pixel size read from a url; both fields stay 0 unless parseSize fills them.
 */
class AdSize {
    public int width;
    public int height;
}
