package cn.branonex.baojia.model;

/** One shop entry: its picture (a URL with a "{0}" size slot) and the link it opens. */
public class ShopItem {
    public String pic;
    public String link;

    public String getLink() {
        return link;
    }
}
