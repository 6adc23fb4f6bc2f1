/*
 * Abstract builder for share menus. A subclass lists its channels in getChannels and builds the
 * payload for each channel in createData. buildItems turns the channel list into ShareItem entries
 * with an icon and a label, one addX method per type. Each call refills the same items list, so a
 * list returned earlier changes when buildItems runs again. The addX methods are protected so a
 * subclass can override an icon or label.
 */
package com.dratetia.libraries.clcommunity.common.share;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.common.share.model.ShareContent;
import com.dratetia.libraries.clcommunity.common.share.model.ShareItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 分享内容抽象创建器
 */
abstract public class ShareContentProvider {
    /**
     * The output list is reused: buildItems clears it first and returns this same instance.
     */
    protected List<ShareItem> items = new ArrayList<>();

    @SuppressWarnings("WeakerAccess")
    protected String getTitle() {
        return "分享到";
    }

    @SuppressWarnings("WeakerAccess")
    protected abstract ShareContent createData(ShareType type);

    /**
     * 定义了要分享的列表，列表内容由两部分组成，<br/>
     * 一：显示给用户点击项的icon和label，二：label对应的分享类型
     *
     * @return 分享的列表
     */
    @SuppressWarnings("WeakerAccess")
    protected abstract ShareType[] getChannels();

    /**
     * 创建对应的分享项数据
     */
    public List<ShareItem> buildItems() {
        // Clearing happens before the null check, so a null channel list also leaves items empty.
        items.clear();
        ShareType[] types = getChannels();
        if (types == null)
            return null;

        // Items follow the order getChannels returns. A repeated type adds a repeated item, and
        // TYPE_FAVORITE has no case, so it adds nothing.
        for (ShareType type : types) {
            switch (type) {
                case TYPE_REFRESH:
                    addRefresh();
                    break;

                case TYPE_WEIXIN:
                    addWeixin();
                    break;

                case TYPE_WEIXIN_CIRCLE:
                    addWeixinCircle();
                    break;

                case TYPE_QQ:
                    addQq();
                    break;

                case TYPE_SINA:
                    addSina();
                    break;

                case TYPE_SMS:
                    addSms();
                    break;

                case TYPE_COPY_LINK:
                    addCopyLink();
                    break;

                case TYPE_CHEYOU:
                    addCheyou();
                    break;

                case TYPE_DOWNLOAD:
                    addDownload();
                    break;

            }
        }

        return items;
    }



    /**
     * 添加微信
     */
    protected void addWeixin() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clcom_selector_share_weixin);
        item.setLabel("微信");
        item.setType(ShareType.TYPE_WEIXIN);
        items.add(item);
    }

    /**
     * 添加微信朋友圈
     */
    protected void addWeixinCircle() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clcom_selector_share_weixin_circle);
        item.setLabel("朋友圈");
        item.setType(ShareType.TYPE_WEIXIN_CIRCLE);
        items.add(item);
    }

    /**
     * 添加新浪微博
     */
    protected void addSina() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clcom_selector_share_sina);
        item.setLabel("新浪微博");
        item.setType(ShareType.TYPE_SINA);
        items.add(item);
    }

    /**
     * 添加QQ
     */
    protected void addQq() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clcom_selector_share_qq);
        item.setLabel("QQ");
        item.setType(ShareType.TYPE_QQ);
        items.add(item);
    }


    /**
     * 添加车友
     */
    protected void addCheyou() {
        // This item has its own label and icon, yet ShareUtils.createHandler sends TYPE_CHEYOU to
        // the same WeixinShareHelper as TYPE_WEIXIN.
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clcom_selector_share_friends);
        item.setLabel("车友");
        item.setType(ShareType.TYPE_CHEYOU);
        items.add(item);
    }

    /**
     * 添加下载原图
     */
    protected void addDownload() {
        // Clicking this item is handled by ImageSaveShare in ShareUtils.createHandler.
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clcom_selector_share_download);
        item.setLabel("下载原图");
        item.setType(ShareType.TYPE_DOWNLOAD);
        items.add(item);
    }

    /**
     * 添加复制链接
     */
    protected void addCopyLink() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clcom_selector_share_copy);
        item.setLabel("复制链接");
        item.setType(ShareType.TYPE_COPY_LINK);
        items.add(item);
    }


    /**
     * 添加短信
     */
    protected void addSms() {
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clcom_selector_share_sms);
        item.setLabel("短信");
        item.setType(ShareType.TYPE_SMS);
        items.add(item);
    }

    /**
     * 添加刷新
     */
    protected void addRefresh() {
        // ShareUtils.createHandler has no channel for TYPE_REFRESH, so choosing this item in
        // ShareDialog starts no share.
        ShareItem item = new ShareItem();
        item.setIconRes(R.drawable.clcom_selector_refresh_icon_bg);
        item.setLabel("刷新");
        item.setType(ShareType.TYPE_REFRESH);
        items.add(item);
    }

}
