package com.dratetia.libraries.clwelfare.data;

/**
 * The search box's text (shown as its hint and searched when the box is left empty).
 */
public class SearchBarResponse extends BaseResponse<SearchBarResponse.SearchBar> {

    public static class SearchBar {
        public String title;
    }
}
