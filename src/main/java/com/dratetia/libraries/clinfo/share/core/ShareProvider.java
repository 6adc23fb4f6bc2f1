/*
 * Base for the channels a share menu offers: subclasses list them in getShareTypes and build the
 * content for a chosen one in createAction. getShareItems turns that list into ShareItem entries
 * with icon, label and type, in the array's order, and each add method can be overridden to change
 * or drop its entry. ShareDialog reads the items and title prefix to build the grid and calls
 * createAction when an item is clicked.
 */
package com.dratetia.libraries.clinfo.share.core;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.share.base.model.ShareContent;
import com.dratetia.libraries.clinfo.share.base.model.ShareItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareProvider {
    /**
     * One list reused by every call: getShareItems clears and refills it, so a list returned
     * earlier changes with each later call.
     */
    protected final List<ShareItem> items = new ArrayList<>();


    public List<ShareItem> getShareItems() {
        items.clear();
        ShareType[] shareTypes = getShareTypes();
        // A null array returns null, which ShareDialog takes as no menu; an empty array returns an
        // empty list instead.
        if (shareTypes == null) {
            return null;
        }
        // Duplicate types in the array add duplicate items, since each entry calls its add method
        // once.
        for (ShareType shareType : shareTypes) {
            switch (shareType) {
                case TYPE_CHEYOU:
                    addCheyou();
                    break;
                case TYPE_WEIXIN:
                    addWeixin();
                    break;
                case TYPE_WEIXIN_CIRCLE:
                    addWeixinCircle();
                    break;
                case TYPE_SINA:
                    addSina();
                    break;
                case TYPE_QQ:
                    addQq();
                    break;
                case TYPE_DOWNLOAD:
                    addDownload();
                    break;
                case TYPE_COPY_LINK:
                    addCopyLink();
                    break;
                case TYPE_SMS:
                    addSms();
                    break;
                case TYPE_FAVORITE:
                    addFavorite();
                    break;
                case TYPE_REFRESH:
                    addRefresh();
                    break;
            }
        }
        return items;
    }

    protected void addWeixin() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clinfo_selector_share_weixin);
        item.setLabel("微信");
        item.setType(ShareType.TYPE_WEIXIN);
        items.add(item);
    }

    protected void addWeixinCircle() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clinfo_selector_share_weixin_circle);
        item.setLabel("朋友圈");
        item.setType(ShareType.TYPE_WEIXIN_CIRCLE);
        items.add(item);
    }

    protected void addSina() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clinfo_selector_share_sina);
        item.setLabel("新浪微博");
        item.setType(ShareType.TYPE_SINA);
        items.add(item);
    }

    protected void addQq() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clinfo_selector_share_qq);
        item.setLabel("QQ");
        item.setType(ShareType.TYPE_QQ);
        items.add(item);
    }

    protected void addCheyou() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clinfo_selector_share_friends);
        item.setLabel("车友");
        item.setType(ShareType.TYPE_CHEYOU);
        items.add(item);
    }

    protected void addDownload() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clinfo_selector_share_download);
        item.setLabel("下载原图");
        item.setType(ShareType.TYPE_DOWNLOAD);
        items.add(item);
    }


    protected void addCopyLink() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clinfo_selector_share_copy);
        item.setLabel("复制链接");
        item.setType(ShareType.TYPE_COPY_LINK);
        items.add(item);
    }

    protected void addSms() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clinfo_selector_share_sms);
        item.setLabel("短信");
        item.setType(ShareType.TYPE_SMS);
        items.add(item);
    }


    /**
     * Adds nothing by default, so TYPE_FAVORITE yields no item unless a subclass overrides this.
     */
    protected void addFavorite() {
    }

    protected void addRefresh() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clinfo_selector_refresh_icon_bg);
        item.setLabel("刷新");
        item.setType(ShareType.TYPE_REFRESH);
        items.add(item);
    }

    /**
     * Channels to offer, in order; returning null means no menu is built.
     */
    protected abstract ShareType[] getShareTypes();

    /**
     * Builds the content for the clicked channel; ShareDialog passes the result straight to that
     * channel's execute.
     */
    protected abstract ShareContent createAction(ShareType type);

    /**
     * Text set on the dialog's title view; override to change it.
     */
    protected String getTitlePrefix() {
        return "分享到";
    }

}
