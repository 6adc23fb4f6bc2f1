/*
 * Plain data holder pairing a title and content with an image and a link.
 */
package cn.branonex.transfer.model.main;

public class ContentLinkModel {
    public String title;
    public String content;
    public String img;
    public String link;
}
