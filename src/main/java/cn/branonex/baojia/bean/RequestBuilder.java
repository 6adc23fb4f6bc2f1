/*
 * Collects paging, city, sort, keyword and source-tag settings through chained setters, each of
 * which stores one value and returns the same instance.
 */
package cn.branonex.baojia.bean;

public class RequestBuilder {

    public int pageSize;

    /**
     * The array is kept by reference, so later changes to the caller's array show up here.
     */
    public int[] cityIds;

    public int sortType;

    public int pageIndex;

    public String keyword;

    public String sourceTag;

    /**
     * Fields left unset keep Java defaults: 0 for the ints and null for keyword, sourceTag and
     * cityIds.
     */
    public RequestBuilder() {

    }

    public RequestBuilder setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public RequestBuilder setCityIds(int[] cityIds) {
        this.cityIds = cityIds;
        return this;
    }

    public RequestBuilder setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    public RequestBuilder setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public RequestBuilder setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public RequestBuilder setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }
}
