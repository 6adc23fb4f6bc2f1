/*
 * Builds the list of share menu entries shown to the user. A subclass supplies the platforms
 * through getShareTypes, and getShareItems turns each one into an icon-and-label ShareOption by
 * dispatching to a protected add method. Each add method appends to the shared items list, so
 * subclasses can override one to change or drop a single entry. The subclass also supplies
 * createShareContent, which builds the payload for each platform.
 */
package cn.branonex.transfer.share;

import cn.branonex.transfer.R;
import cn.branonex.transfer.share.core.model.ShareContent;
import cn.branonex.transfer.share.core.model.ShareOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享菜单项列表
 */
public abstract class ShareListBuilder {

    /**
     * One list is reused across calls, so the list returned by getShareItems is emptied and
     * refilled by the next call. A caller that keeps a reference will see its contents change.
     */
    protected List<ShareOption> items = new ArrayList<>();

    /**
     * Default menu title; subclasses may override it to show a different heading.
     */
    protected String getShareTitle() {
        return "分享到";
    }

    public List<ShareOption> getShareItems() {
        // The list is cleared before the null check, so a null type array still empties a
        // previously returned list.
        items.clear();
        ShareType[] shareTypes = getShareTypes();
        // Null means "no menu": the caller gets null rather than an empty list.
        if (shareTypes == null) {
            return null;
        }
        int length = shareTypes.length;
        // Entries are added in array order, so the array decides the menu order. A type listed
        // twice produces two identical entries. A null element makes the enum switch throw a
        // NullPointerException.
        for (int i = 0; i < length; i++) {
            ShareType type = shareTypes[i];
            switch (type) {
                case TYPE_CHEYOU:
                    addCheyouItem();
                    break;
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
                case TYPE_QQ_ZONE:
                    addQzoneItem();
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
                case TYPE_REFRESH:
                    addRefreshItem();
                    break;
                // The base addFavoriteItem adds nothing, so this type shows up only when a
                // subclass overrides that method.
                case TYPE_FAVORITE:
                    addFavoriteItem();
                    break;
            }
        }
        return items;
    }

    protected void addWeixinItem() {
        ShareOption options = new ShareOption();
        options.setIcon(R.drawable.selector_share_weixin);
        options.setLabel("微信");
        options.setType(ShareType.TYPE_WEIXIN);
        items.add(options);
    }

    protected void addWeixinCircleItem() {
        ShareOption options = new ShareOption();
        options.setIcon(R.drawable.selector_share_weixin_circle);
        options.setLabel("朋友圈");
        options.setType(ShareType.TYPE_WEIXIN_CIRCLE);
        items.add(options);
    }

    protected void addSinaItem() {
        ShareOption options = new ShareOption();
        options.setIcon(R.drawable.selector_share_sina);
        options.setLabel("新浪微博");
        options.setType(ShareType.TYPE_SINA);
        items.add(options);
    }

    protected void addQqItem() {
        ShareOption options = new ShareOption();
        options.setIcon(R.drawable.selector_share_qq);
        options.setLabel("QQ");
        options.setType(ShareType.TYPE_QQ);
        items.add(options);
    }

    protected void addQzoneItem() {
        ShareOption options = new ShareOption();
        options.setIcon(R.drawable.selector_share_qq_zone);
        options.setLabel("QQ空间");
        options.setType(ShareType.TYPE_QQ_ZONE);
        items.add(options);
    }

    protected void addCheyouItem() {
        ShareOption options = new ShareOption();
        options.setIcon(R.drawable.selector_share_friends);
        options.setLabel("车友");
        options.setType(ShareType.TYPE_CHEYOU);
        items.add(options);
    }

    protected void addDownloadItem() {
        ShareOption options = new ShareOption();
        options.setIcon(R.drawable.selector_share_download);
        options.setLabel("下载原图");
        options.setType(ShareType.TYPE_DOWNLOAD);
        items.add(options);
    }

    protected void addCopyLinkItem() {
        ShareOption options = new ShareOption();
        options.setIcon(R.drawable.selector_share_copy);
        options.setLabel("复制链接");
        options.setType(ShareType.TYPE_COPY_LINK);
        items.add(options);
    }

    protected void addSmsItem() {
        ShareOption options = new ShareOption();
        options.setIcon(R.drawable.selector_share_sms);
        options.setLabel("短信");
        options.setType(ShareType.TYPE_SMS);
        items.add(options);
    }

    protected void addRefreshItem() {
        ShareOption options = new ShareOption();
        options.setIcon(R.drawable.selector_refresh_icon_bg);
        options.setLabel("刷新");
        options.setType(ShareType.TYPE_REFRESH);
        items.add(options);
    }

    /**
     * Intentionally empty default; override it to contribute a favourite entry.
     */
    protected void addFavoriteItem() {
    }

    /**
     * Returns the platforms to offer, in display order; returning null makes getShareItems return
     * null.
     */
    protected abstract ShareType[] getShareTypes();

    /**
     * Builds the content to share for the chosen platform.
     */
    protected abstract ShareContent createShareContent(ShareType type);
}
