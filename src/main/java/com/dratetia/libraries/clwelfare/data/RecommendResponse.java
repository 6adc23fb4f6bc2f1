package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * Welfare goods recommended for a key, with the link of the page that lists more of them.
 */
public class RecommendResponse extends BaseResponse<RecommendResponse.Recommend> {

    public static class Recommend {
        private List<AlbumItem> goods;
        private String url;

        public List<AlbumItem> getGoods() {
            return goods;
        }

        public String getUrl() {
            return url;
        }
    }
}
