/*
 * Holds one feed topic as a plain bean of private fields, each with a getter and a setter that
 * read or store it as given. No method checks, derives or converts a value, so a caller gets back
 * exactly what was last set. The default constructor leaves the numbers at 0, read at false and
 * the references at null.
 */
package com.dratetia.libraries.clinfo.model;

import java.util.List;

/**
 * One topic of an info feed. content_type (0 article, 1 video, 2 atlas, 3 image) and show_type
 * pick the row layout; read is kept locally (InformationDao), not sent by the server.
 */
public class HeadTopicModel {

    private String tid;
    private String info_tid;
    private String title;
    private String content;
    private String src_url;
    private String src_name;
    /**
     * imgs and imgs_count are set separately, and nothing here keeps the count equal to the list
     * size, so a list of 3 may come with any count.
     */
    private List<String> imgs;
    private int imgs_count;
    private List<Video> video;
    /**
     * pv is held as text and posts as an int; neither is parsed or formatted here.
     */
    private String pv;
    private int posts;
    private int content_type;
    private int show_type;
    private int show_comment;
    private CateTag cate_tag;
    /**
     * ctime is kept as text and is never parsed into a time here.
     */
    private String ctime;
    private String clickKey;
    /**
     * read starts false on every new instance until setRead is called.
     */
    private boolean read;

    public HeadTopicModel() {
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getInfo_tid() {
        return info_tid;
    }

    public void setInfo_tid(String info_tid) {
        this.info_tid = info_tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSrc_url() {
        return src_url;
    }

    public void setSrc_url(String src_url) {
        this.src_url = src_url;
    }

    public String getSrc_name() {
        return src_name;
    }

    public void setSrc_name(String src_name) {
        this.src_name = src_name;
    }

    public List<String> getImgs() {
        return imgs;
    }

    /**
     * The setters store the given reference itself, so a list passed to setImgs or setVideo stays
     * shared with the caller, and later changes to it show through getImgs or getVideo.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public int getImgs_count() {
        return imgs_count;
    }

    public void setImgs_count(int imgs_count) {
        this.imgs_count = imgs_count;
    }

    public List<Video> getVideo() {
        return video;
    }

    public void setVideo(List<Video> video) {
        this.video = video;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public int getShow_comment() {
        return show_comment;
    }

    public void setShow_comment(int show_comment) {
        this.show_comment = show_comment;
    }

    public CateTag getCate_tag() {
        return cate_tag;
    }

    public void setCate_tag(CateTag cate_tag) {
        this.cate_tag = cate_tag;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getClickKey() {
        return clickKey;
    }

    public void setClickKey(String clickKey) {
        this.clickKey = clickKey;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * setRead changes only this object; nothing here writes the flag anywhere else.
     */
    public void setRead(boolean read) {
        this.read = read;
    }
}
