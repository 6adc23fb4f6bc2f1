package com.dratetia.libraries.clui.multitype.list.model;

/** The header row shown above a list's items. */
public class HeaderItem {
}
