package com.dratetia.libraries.clinfo.data.model;

/**
 * Title row above the related topics of an info article.
 */
public class TitleItem {
}
