/*
 * Supplies a share menu with two targets, TYPE_WEIXIN and TYPE_WEIXIN_CIRCLE, and builds the
 * content for whichever one is picked. Both targets are built from one set of image, title,
 * subtitle and link strings given to the constructor.
 */
package cn.branonex.transfer.utils.oil_card_recharge;

import android.text.TextUtils;

import cn.branonex.transfer.share.core.model.ShareContent;
import cn.branonex.transfer.share.ShareMenuBuilder;
import cn.branonex.transfer.share.ShareType;

public class ShareParams extends ShareMenuBuilder {

    private String imgSrc;
    private String shareTitle;
    private String shareSubtitle;
    private String shareLink;

    public ShareParams(String imgSrc, String shareTitle, String shareSubtitle, String shareLink) {
        this.imgSrc = imgSrc;
        this.shareTitle = shareTitle;
        this.shareSubtitle = shareSubtitle;
        this.shareLink = shareLink;
    }

    @Override
    protected ShareType[] getTypes() {
        return new ShareType[]{
                ShareType.TYPE_WEIXIN,
                ShareType.TYPE_WEIXIN_CIRCLE
        };
    }

    @Override
    public ShareContent createItem(ShareType shareType) {
        // An empty or null image source is replaced by a fixed default URL. The field itself is
        // overwritten, so every later call keeps that default.
        if (TextUtils.isEmpty(imgSrc)) {
            imgSrc = "http://picture.example/icon/Icon-60@2x.png";
        }
        ShareContent shareItem = new ShareContent();
        switch (shareType) {
            case TYPE_WEIXIN:
                shareItem.setImageUrl(imgSrc);
                shareItem.setTitle(shareTitle);
                shareItem.setDesc(shareSubtitle);
                shareItem.setLink(shareLink);
                break;
            case TYPE_WEIXIN_CIRCLE:
                shareItem.setImageUrl(imgSrc);
                // The circle target shows the subtitle as its title and gets an empty description,
                // so the caller's title never reaches it.
                shareItem.setTitle(shareSubtitle);
                shareItem.setDesc("");
                shareItem.setLink(shareLink);
                break;
        }
        // Any other ShareType matches neither case and gets a ShareContent with no fields set.
        return shareItem;
    }
}
