package com.dratetia.libraries.clinfo.data.model;

/**
 * Row of the focus ad banner of an info article.
 */
public class FocusAdItem {
}
