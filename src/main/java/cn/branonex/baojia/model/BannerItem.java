/*
 * Holds one banner entry with a picture, caption text, caption colour and a link; the link getter
 * removes a leading "url:" marker before returning it.
 */
package cn.branonex.baojia.model;

import android.text.TextUtils;

public class BannerItem {

    public String pic;
    public String text;
    public String text_color;

    private String link;

    /**
     * Only links longer than four characters are stripped: "url:abc" returns "abc", while "url:"
     * itself, an empty link or null come back unchanged.
     */
    public String getLink() {
        String rv = link;
        if (!TextUtils.isEmpty(link) && link.length() > 4) {
            String sub = link.substring(0, 4);
            if (TextUtils.equals(sub, "url:")) {
                rv = link.substring(4, link.length());
            }
        }

        return rv;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
