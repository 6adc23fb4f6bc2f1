package cn.branonex.baojia.model;

/** A one-line tip with the page it opens. */
public class ShortTips {
    public String title;
    public String url;
}
