package com.dratetia.support.common.util.image;

/**
 * Base of the parsers that read an image's width and height out of its address; each subclass
 * knows one address pattern and offers a static parseSize(String).
 */
public abstract class BaseImageSizeParser {
}
