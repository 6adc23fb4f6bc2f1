/*
 * Mutable width and height pair; a size counts as empty only when both are zero.
 */
package com.dratetia.support.image.url;

/**
 * 图片尺寸（宽、高）
 */
public class ImageSize {
    public int width;
    public int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ImageSize() {

    }

    public boolean isEmpty() {
        return width == 0 && height == 0;
    }
}
