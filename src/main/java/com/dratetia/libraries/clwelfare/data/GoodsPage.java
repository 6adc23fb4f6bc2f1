package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * One page of an album's goods and the cursor of the next page.
 */
public class GoodsPage extends BaseResponse<GoodsPage.PageData> {

    public static class PageData {
        public String pos;
        public List<AlbumItem> list;
    }
}
