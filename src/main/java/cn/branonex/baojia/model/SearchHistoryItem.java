package cn.branonex.baojia.model;

/** One searched keyword (title), the page it led to if any, and when it was searched. */
public class SearchHistoryItem {
    public String title;
    public String url;
    public long time;

    public SearchHistoryItem(String title, String url, long time) {
        this.title = title;
        this.url = url;
        this.time = time;
    }
}
