package com.dratetia.module.usedcartrader.model;

/**
 * Marks where the merchant page's car source title row goes; the row itself is static.
 */
public class TitleItem {
}
