/*
 * Serializable bean holding one share payload: image URL, title, description and link, plus the
 * public miniUserName and miniPath fields that WebShareProvider fills for a mini-program share.
 * Providers fill only the fields a given share type uses and leave the rest null.
 */
package cn.branonex.transfer.share.core.model;

import java.io.Serializable;

public class ShareContent implements Serializable {

    private int index;

    private String imageUrl;     //share image url

    private String title;        //share title
    private String desc;         //share description
    private String link;         //share link

    /*
    * wx minip
    * */
    public String miniUserName;     //username
    public String miniPath;              //path

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getIndex() {
        return index;
    }
}
