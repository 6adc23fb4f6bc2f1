/*
 * Holds one page number, set at construction and read through getPage.
 */
package cn.branonex.transfer.data;

public class PageIndex {

    private int page;

    public PageIndex(int page){
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
