package com.dratetia.libraries.clcommunity.model;

/** The head row of a list; its layout says it all. */
public class RowHeadItem {
}
