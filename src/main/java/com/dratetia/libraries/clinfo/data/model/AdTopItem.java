package com.dratetia.libraries.clinfo.data.model;

/**
 * Row of the ad banner above the admirers of an info article.
 */
public class AdTopItem {
}
