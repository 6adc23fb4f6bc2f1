package com.dratetia.libraries.clui.multitype.list.model;

/** The load-more footer row of a list; a list registers its foot provider under this class. */
public class FootModel {
}
