package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * One page of search results and the cursor of the next page.
 */
public class SearchResponse extends BaseResponse<SearchResponse.SearchData> {

    public static class SearchData {
        private List<AlbumItem> list;
        private String pos;

        public List<AlbumItem> getList() {
            return list;
        }

        public String getPos() {
            return pos;
        }
    }
}
