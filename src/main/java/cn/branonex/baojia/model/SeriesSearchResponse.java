/*
 * Models a series search reply: an API result whose data holds a list of matched series models
 * plus the page index, row count and total spec count. All values pass through getters and setters
 * unchanged.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class SeriesSearchResponse extends ApiResult {

    private SeriesSearchData data;

    public SeriesSearchData getData() {
        return data;
    }

    public void setData(SeriesSearchData data) {
        this.data = data;
    }

    public static class SeriesSearchData {
        /**
         * Has no default list, so getSeriesitems returns null until it is set; the int paging
         * fields default to 0.
         */
        private List<FindCarResultSeriesModel> seriesitems;
        private int pageindex;
        private int rowcount;
        private int totalspeccount;

        public int getPageindex() {
            return pageindex;
        }

        public void setPageindex(int pageindex) {
            this.pageindex = pageindex;
        }

        public int getRowcount() {
            return rowcount;
        }

        public void setRowcount(int rowcount) {
            this.rowcount = rowcount;
        }

        public int getTotalspeccount() {
            return totalspeccount;
        }

        public void setTotalspeccount(int totalspeccount) {
            this.totalspeccount = totalspeccount;
        }

        public List<FindCarResultSeriesModel> getSeriesitems() {
            return seriesitems;
        }

        public void setSeriesitems(List<FindCarResultSeriesModel> seriesitems) {
            this.seriesitems = seriesitems;
        }
    }
}
