/*
 * Collects query parameters in public fields: type, id array, page size, page, keyword and sort.
 * Each setter returns this so calls can be chained. Unset ints stay 0 and unset references stay
 * null.
 */
package cn.branonex.baojia.event;

public class QueryBuilder {
    public int type;
    public int[] ids;
    public int pageSize;
    public int page;
    public String keyword;
    public String sort;

    public QueryBuilder setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * here.
     */
    public QueryBuilder setIds(int[] ids) {
        this.ids = ids;
        return this;
    }

    public QueryBuilder setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public QueryBuilder setPage(int page) {
        this.page = page;
        return this;
    }

    public QueryBuilder setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public QueryBuilder setSort(String sort) {
        this.sort = sort;
        return this;
    }
}
