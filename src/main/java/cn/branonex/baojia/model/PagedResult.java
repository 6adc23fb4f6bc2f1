/*
 * Holds one page of dealer results: count, total, page index, page size and the dealer list. The
 * list starts as an empty ArrayList, so getList is non-null until setList replaces it.
 */
package cn.branonex.baojia.model;

import java.util.ArrayList;
import java.util.List;

public class PagedResult {

    private int Count;
    private int Total;
    private int PageIndex;
    private int PageSize;
    private List<DealerDetail> List = new ArrayList<>();

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int count) {
        Total = count;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public List<DealerDetail> getList() {
        return List;
    }

    /**
     * Stores the reference itself, so later changes to the passed list show through getList, and
     * passing null makes getList return null.
     */
    public void setList(List<DealerDetail> list) {
        List = list;
    }
}
