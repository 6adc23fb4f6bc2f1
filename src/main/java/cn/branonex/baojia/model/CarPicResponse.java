package cn.branonex.baojia.model;

import java.util.List;

/**
 * Answer of v2-car-getCategoryImageList: one page of a category's pictures; page is the page
 * to ask for next.
 */
public class CarPicResponse extends ApiResult {

    private PicPage data;

    public PicPage getData() {
        return data;
    }

    public static class PicPage {
        private String page;
        private List<CarPicModel> list;

        public String getPage() {
            return page;
        }

        public List<CarPicModel> getList() {
            return list;
        }
    }
}
