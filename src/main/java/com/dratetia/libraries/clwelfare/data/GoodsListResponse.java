package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * One page of goods and the cursor (pos) of the next page.
 */
public class GoodsListResponse extends BaseResponse<GoodsListResponse.GoodsListData> {

    public static class GoodsListData {
        public List<GoodsItem> goods;
        public String pos;
    }
}
