/*
 * Response for a car detail page: an int version and timestamp plus a PageData grouping a titled
 * YiCheCarModel list, a CarDepreciateModel and a DealerDetail.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class CarDetailPageResponse extends ApiResult {

    public int version;
    public int timestamp;
    public PageData data;

    public static class PageData {
        public ContentBlock content;
        public CarDepreciateModel details;
        public DealerDetail dealers;
    }

    public static class ContentBlock {
        public String Title;
        public List<YiCheCarModel> CarList;
    }
}
