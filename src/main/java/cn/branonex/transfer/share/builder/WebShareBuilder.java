/*
 * Builds share payloads for a web page. The constructor sets a title, image, description and link;
 * setWebData may overwrite them from the page's ShareConfig and keeps its per-channel sections;
 * setMenuKeys may restrict the menu. getTypes decides which channels appear, and createItem builds
 * one channel's ShareItem, preferring that channel's webData section and otherwise the plain
 * fields. Every createItem call also strips an ac_token parameter from the stored link.
 */
package cn.branonex.transfer.share.builder;

import android.text.TextUtils;

import cn.branonex.transfer.share.ShareMenuBuilder;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.model.ShareItem;

import com.dratetia.support.clwebview.ShareConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页分享体
 */
public class WebShareBuilder extends ShareMenuBuilder {

    private String title;

    private String image;

    private String description;

    private String link;

    /**
     * Only stored and returned through setBridge and getBridge; createItem does not use it.
     */
    private com.dratetia.support.clwebview.JsBridge bridge;

    /**
     * Per-channel settings from the page; a non-null channel section overrides the plain fields
     * for that channel in createItem.
     */
    private ShareConfig webData;

    /**
     * When non-null, chooses and orders the menu from these keys instead of the default list.
     */
    private List<String> menuKeys;

    public WebShareBuilder(String image, String title, String description, String link) {
        this.image = image;
        this.title = title;
        this.description = description;
        this.link = link;
    }

    /**
     * Also overwrites the four plain fields from defaultShare when both are present, replacing
     * what the constructor set.
     */
    public void setWebData(ShareConfig webData) {
        this.webData = webData;
        fillFromWebData(webData);
    }

    private void fillFromWebData(ShareConfig data) {
        if (data != null && data.defaultShare != null) {
            this.title = data.defaultShare.title;
            this.description = data.defaultShare.description;
            this.image = data.defaultShare.image;
            this.link = data.defaultShare.link;
        }
    }

    @Override
    protected ShareType[] getTypes() {
        // Unknown keys are skipped and duplicates kept: keys menu:share:qq, foo, menu:copyUrl give
        // TYPE_QQ then TYPE_COPY_LINK, and an empty list gives an empty menu, not the default.
        if (menuKeys != null) {
            List<ShareType> customMenus = new ArrayList<ShareType>();

            for (int i = 0; i < menuKeys.size(); i++) {
                String key = menuKeys.get(i);
                ShareType type = null;
                if ("menu:share:wxMessage".equals(key)) {
                    type = ShareType.TYPE_WEIXIN;
                } else if ("menu:share:wxTimeline".equals(key)) {
                    type = ShareType.TYPE_WEIXIN_CIRCLE;
                } else if ("menu:share:qq".equals(key)) {
                    type = ShareType.TYPE_QQ;
                } else if ("menu:share:sina".equals(key)) {
                    type = ShareType.TYPE_SINA;
                } else if ("menu:share:sms".equals(key)) {
                    type = ShareType.TYPE_SMS;
                } else if ("menu:copyUrl".equals(key)) {
                    type = ShareType.TYPE_COPY_LINK;
                }
                if (type != null) {
                    customMenus.add(type);
                }
            }
            return customMenus.toArray(new ShareType[customMenus.size()]);
        }

        // Used only when no menu keys were set; TYPE_SINA is left out here though createItem
        // handles it.
        return new ShareType[]{ShareType.TYPE_WEIXIN,
                ShareType.TYPE_WEIXIN_CIRCLE,
                ShareType.TYPE_QQ,
                ShareType.TYPE_SMS,
                ShareType.TYPE_COPY_LINK};
    }

    @Override
    public ShareItem createItem(ShareType type) {
        String shareImage = image;

        // With no image, a fixed default image URL is used, and only the branches without a
        // webData section read it.
        if (TextUtils.isEmpty(shareImage)) {
            shareImage = "http://img.file.example/g1/img/p/logo.png";
        }

        // 去掉链接中的 ac_token 参数
        if (link != null) {
            String accessK = "ac_token=";
            // The parameter is cut from ac_token= through the next '&', or to the end:
            // a?ac_token=x&b=1 becomes a?b=1, and a?b=1&ac_token=x becomes a?b=1&.
            int index = link.indexOf(accessK, 0);
            if (index != -1) {
                int start = index;
                int len = link.length();
                int end = link.indexOf('&', index);
                if (end != -1) {
                    end++;
                } else {
                    end = len;
                }

                // Written back to the field, so the stripped link persists across later calls and
                // channels.
                link = link.substring(0, start) + link.substring(end);

            }
        }

        ShareItem shareItem = new ShareItem();
        switch (type) {
            case TYPE_WEIXIN_CIRCLE:
                // type photo sends only the image, photoWithText adds the title, anything else
                // sends a link card; this link comes from wxTimeline unchanged.
                if (webData != null && webData.wxTimeline != null) {
                    if ("photo".equals(webData.wxTimeline.type)) {
                        shareItem.setUrl(webData.wxTimeline.image);
                    } else if ("photoWithText".equals(webData.wxTimeline.type)) {
                        shareItem.setTitle(webData.wxTimeline.title);
                        shareItem.setUrl(webData.wxTimeline.image);
                    } else {
                        shareItem.setUrl(webData.wxTimeline.image);
                        shareItem.setTitle(webData.wxTimeline.title);
                        shareItem.setDescription(" ");
                        shareItem.setExtra(webData.wxTimeline.link);
                        shareItem.thumbnail = webData.wxTimeline.thumbnail;
                        shareItem.cover = webData.wxTimeline.cover;
                    }
                } else {
                    shareItem.setUrl(shareImage);
                    // An empty title falls back to a fixed title and an empty description to a
                    // single space.
                    shareItem.setTitle(TextUtils.isEmpty(title) ? "换车宝典" : title);
                    shareItem.setDescription(TextUtils.isEmpty(description) ? " " : description);
                    shareItem.setExtra(link);
                }
                break;
            case TYPE_WEIXIN:
                // Same split as above, but only photo is special, and an empty channel link falls
                // back to defaultShare.link, or to the plain link when there is no defaultShare.
                if (webData != null && webData.wxMessage != null) {
                    if ("photo".equals(webData.wxMessage.type)) {
                        shareItem.setUrl(webData.wxMessage.image);
                    } else {
                        shareItem.setUrl(webData.wxMessage.image);
                        shareItem.setTitle(TextUtils.isEmpty(webData.wxMessage.title) ? "换车宝典" : webData.wxMessage.title);
                        shareItem.setDescription(webData.wxMessage.description);
                        if (TextUtils.isEmpty(webData.wxMessage.link)) {
                            shareItem.setExtra(webData.defaultShare != null ? webData.defaultShare.link : link);
                        } else {
                            shareItem.setExtra(webData.wxMessage.link);
                        }
                        shareItem.thumbnail = webData.wxMessage.thumbnail;
                        shareItem.cover = webData.wxMessage.cover;
                    }

                } else {
                    shareItem.setUrl(shareImage);
                    shareItem.setTitle(TextUtils.isEmpty(title) ? "换车宝典" : title);
                    shareItem.setDescription(description);
                    shareItem.setExtra(link);
                }
                break;
            case TYPE_SINA:
                // Sina and SMS carry text only, in description, as title, a space, then link.
                if (webData != null && webData.sina != null) {
                    shareItem.setUrl(webData.sina.image);
                    shareItem.setDescription(webData.sina.title + " " + webData.sina.link);
                } else {
                    shareItem.setUrl(shareImage);
                    shareItem.setDescription(title + " " + link);
                }
                break;
            case TYPE_QQ:
                if (webData != null && webData.qq != null) {
                    shareItem.setUrl(webData.qq.image);
                    // As with chat, an empty QQ title falls back to the fixed title.
                    shareItem.setTitle(TextUtils.isEmpty(webData.qq.title) ? "换车宝典" : webData.qq.title);
                    shareItem.setDescription(webData.qq.description);
                    shareItem.setExtra(webData.qq.link);
                } else {
                    shareItem.setUrl(shareImage);
                    shareItem.setTitle(TextUtils.isEmpty(title) ? "换车宝典" : title);
                    shareItem.setDescription(description);
                    shareItem.setExtra(link);
                }
                break;
            case TYPE_SMS:
                if (webData != null && webData.sms != null) {
                    shareItem.setDescription(webData.sms.title + " " + webData.sms.link);
                } else {
                    shareItem.setDescription(title + " " + link);
                }
                break;
            case TYPE_COPY_LINK:
                // Copy-link always uses the stripped plain link and ignores webData.
                shareItem.setExtra(link);
                break;

        }
        return shareItem;

    }

    public void setBridge(com.dratetia.support.clwebview.JsBridge bridge) {
        this.bridge = bridge;
    }

    public void setMenuKeys(List<String> menuKeys) {
        this.menuKeys = menuKeys;
    }

    public com.dratetia.support.clwebview.JsBridge getBridge() {
        return bridge;
    }
}
