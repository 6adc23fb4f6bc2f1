/*
 * Turns a subclass's list of share types into menu options and supplies the content for each
 * chosen type. buildItems walks getTypes in order and calls the matching add method; each add
 * method appends one ShareOption with an icon, label and type to a single shared list. ShareDialog
 * renders that list, then later calls createItem and getTitle. Subclasses supply getTypes and
 * createItem and may override any add method or the title.
 */
package cn.branonex.transfer.share;

import cn.branonex.transfer.R;
import cn.branonex.transfer.share.core.model.ShareContent;
import cn.branonex.transfer.share.core.model.ShareOption;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareMenuBuilder {

    /**
     * One list is reused across calls and returned as is, so a list obtained earlier changes
     * whenever buildItems runs again.
     */
    protected List<ShareOption> items = new ArrayList<>();

    public List<ShareOption> buildItems() {
        // Cleared first so repeated builds do not pile up options; because this runs before the
        // null check, a null getTypes also leaves the list empty.
        items.clear();
        ShareType[] types = getTypes();
        if (types == null) {
            // ShareDialog reads null as no menu and builds no dialog.
            return null;
        }
        // Options keep the order of getTypes, and a repeated type adds a repeated option; for
        // example, {TYPE_SMS, TYPE_WEIXIN} yields the SMS option and then the Weixin option. A
        // null element throws NullPointerException at the switch.
        for (int i = 0; i < types.length; i++) {
            switch (types[i]) {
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

                case TYPE_QQ_ZONE:
                    addQqZone();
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

                case TYPE_REFRESH:
                    addRefresh();
                    break;

                case TYPE_FAVORITE:
                    addFavorite();
                    break;
                // No ShareType value reaches this, as all eleven are listed above.
                default:
                    break;
            }
        }
        return items;
    }

    /**
     * Each add method builds a new option object, so options are not shared between builds.
     */
    protected void addWeixin() {
        ShareOption item = new ShareOption();
        item.setIcon(R.drawable.selector_share_weixin);
        item.setLabel("微信");
        item.setType(ShareType.TYPE_WEIXIN);
        items.add(item);
    }

    protected void addWeixinCircle() {
        ShareOption item = new ShareOption();
        item.setIcon(R.drawable.selector_share_weixin_circle);
        item.setLabel("朋友圈");
        item.setType(ShareType.TYPE_WEIXIN_CIRCLE);
        items.add(item);
    }

    protected void addSina() {
        ShareOption item = new ShareOption();
        item.setIcon(R.drawable.selector_share_sina);
        item.setLabel("新浪微博");
        item.setType(ShareType.TYPE_SINA);
        items.add(item);
    }

    protected void addQq() {
        ShareOption item = new ShareOption();
        item.setIcon(R.drawable.selector_share_qq);
        item.setLabel("QQ");
        item.setType(ShareType.TYPE_QQ);
        items.add(item);
    }

    protected void addQqZone() {
        ShareOption item = new ShareOption();
        item.setIcon(R.drawable.selector_share_qq_zone);
        item.setLabel("QQ空间");
        item.setType(ShareType.TYPE_QQ_ZONE);
        items.add(item);
    }

    protected void addCheyou() {
        ShareOption item = new ShareOption();
        item.setIcon(R.drawable.selector_share_friends);
        item.setLabel("车友");
        item.setType(ShareType.TYPE_CHEYOU);
        items.add(item);
    }

    protected void addDownload() {
        ShareOption item = new ShareOption();
        item.setIcon(R.drawable.selector_share_download);
        item.setLabel("下载原图");
        item.setType(ShareType.TYPE_DOWNLOAD);
        items.add(item);
    }

    protected void addCopyLink() {
        ShareOption item = new ShareOption();
        item.setIcon(R.drawable.selector_share_copy);
        item.setLabel("复制链接");
        item.setType(ShareType.TYPE_COPY_LINK);
        items.add(item);
    }

    protected void addSms() {
        ShareOption item = new ShareOption();
        item.setIcon(R.drawable.selector_share_sms);
        item.setLabel("短信");
        item.setType(ShareType.TYPE_SMS);
        items.add(item);
    }

    protected void addRefresh() {
        ShareOption item = new ShareOption();
        item.setIcon(R.drawable.selector_refresh_icon_bg);
        item.setLabel("刷新");
        item.setType(ShareType.TYPE_REFRESH);
        items.add(item);
    }

    /**
     * Empty by default, so TYPE_FAVORITE shows nothing unless a subclass overrides this.
     */
    protected void addFavorite() {}
    /**
     * Called by ShareDialog with the type the user picked or passed to share; its result goes
     * straight to the handler's share.
     */
    protected abstract ShareContent createItem(ShareType shareType);

    protected abstract ShareType[] getTypes();

    /**
     * Shown as the dialog heading; subclasses may override it.
     */
    protected String getTitle() {
        return "分享到";
    }

}
