package com.dratetia.libraries.clwelfare.data;

/**
 * A goods category: its id (what the category's goods list asks for), name and icon.
 */
public class SortCategory {
    public String id;
    public String name;
    public String picture;
}
