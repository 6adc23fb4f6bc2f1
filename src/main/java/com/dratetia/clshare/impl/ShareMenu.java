/*
 * Builds the list of entries for a share menu: a subclass names the platforms to show and supplies
 * the content for each, and buildItems turns those platforms into icon-and-label items in the same
 * order. Each add method appends one item to the shared items list, so a subclass can override one
 * to change its icon or label. The list is rebuilt from scratch on every buildItems call.
 */
package com.dratetia.clshare.impl;

import com.dratetia.clshare.R;
import com.dratetia.clshare.impl.model.ShareContent;
import com.dratetia.clshare.impl.model.ShareItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享菜单
 */
public abstract class ShareMenu {

    /**
     * Shared by buildItems and every add method; buildItems returns this same instance, so callers
     * holding it see it change when the menu is rebuilt.
     */
    public List<ShareItem> items = new ArrayList<>();

    /**
     * 获得要展示的平台
     */
    public abstract SharePlatform[] getPlatforms();

    /**
     * 根据分享平台获取分享内容
     */
    public abstract ShareContent getShareData(SharePlatform sharePlatform);

    // 分享菜单标题
    public String getTitle(){
        return "分享到";
    }

    // 构造菜单列表
    public List<ShareItem> buildItems() {

        // 添加前，清空列表
        items.clear();

        // 获取平台列表
        SharePlatform[] platforms = getPlatforms();
        // The list was already cleared above, so a null platform array leaves items empty and
        // returns null rather than an empty list.
        if (platforms == null) return null;

        // 根据平台列表创建列表
        for (SharePlatform sharePlatform : platforms) {
            // Platforms not listed here, such as TYPE_CHEYOU or TYPE_REPORT, add nothing, and a
            // repeated platform adds a repeated item; for example {TYPE_QQ, TYPE_REFRESH, TYPE_QQ}
            // yields two QQ entries.
            switch (sharePlatform) {
                case TYPE_WEIXIN:
                    addWeixinItem();
                    break;
                case TYPE_WEIXIN_CIRCLE:
                    addWeixinCircleItem();
                    break;
                case TYPE_SINA:
                    addSinaItem();
                    break;
                case TYPE_QQ:
                    addQqItem();
                    break;
                case TYPE_DOWNLOAD:
                    addDownloadItem();
                    break;
                case TYPE_COPY_LINK:
                    addCopyLinkItem();
                    break;
                case TYPE_SMS:
                    addSmsItem();
                    break;
            }
        }

        return items;

    }

    // 微信
    protected void addWeixinItem() {
        // Each add method creates a fresh ShareItem, so no two entries share an object.
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clshare_svg_share_weixin);
        item.setLabel("微信");
        item.setTarget(SharePlatform.TYPE_WEIXIN);
        items.add(item);
    }

    // 朋友圈
    protected void addWeixinCircleItem() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clshare_svg_share_circle);
        item.setLabel("朋友圈");
        item.setTarget(SharePlatform.TYPE_WEIXIN_CIRCLE);
        items.add(item);
    }

    // 微博
    protected void addSinaItem() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clshare_svg_share_sina);
        item.setLabel("新浪微博");
        item.setTarget(SharePlatform.TYPE_SINA);
        items.add(item);
    }

    // qq
    protected void addQqItem() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clshare_svg_share_qq);
        item.setLabel("QQ");
        item.setTarget(SharePlatform.TYPE_QQ);
        items.add(item);
    }

    // 下载原图
    protected void addDownloadItem() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clshare_svg_share_down);
        item.setLabel("下载原图");
        item.setTarget(SharePlatform.TYPE_DOWNLOAD);
        items.add(item);
    }

    // 复制链接
    protected void addCopyLinkItem() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clshare_svg_share_copy);
        item.setLabel("复制链接");
        item.setTarget(SharePlatform.TYPE_COPY_LINK);
        items.add(item);
    }

    // 短信
    protected void addSmsItem() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clshare_svg_share_sms);
        item.setLabel("短信");
        item.setTarget(SharePlatform.TYPE_SMS);
        items.add(item);
    }

}
