package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * One page of a category's goods: the category name, the goods and the cursor of the next page.
 */
public class SortDetailResponse extends BaseResponse<SortDetailResponse.SortDetailData> {

    public static class SortDetailData {
        public String name;
        public String pos;
        public List<AlbumItem> goods;
    }
}
