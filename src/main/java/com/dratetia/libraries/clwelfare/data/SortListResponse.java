package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * One page of recommended goods ("猜你喜欢") and the cursor of the next page.
 */
public class SortListResponse extends BaseResponse<SortListResponse.SortListData> {

    public static class SortListData {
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
