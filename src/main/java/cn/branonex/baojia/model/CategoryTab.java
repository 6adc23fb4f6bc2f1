package cn.branonex.baojia.model;

/** One tab of the series screen: tid names the page ("0" overview, "5" car selection, ...). */
public class CategoryTab {
    public String tid;
    public String name;
    private int seq;

    public int getSeq() {
        return seq;
    }
}
