/*
 * Share payload for a single image URL: getTypes offers TYPE_WEIXIN, TYPE_WEIXIN_CIRCLE, TYPE_QQ,
 * TYPE_DOWNLOAD and TYPE_COPY_LINK, and createItem puts the URL given to the constructor into the
 * field each channel reads.
 */
package cn.branonex.transfer.share.builder;

import cn.branonex.transfer.share.ShareMenuBuilder;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.core.model.ShareContent;

/**
 * 文件分享体
 */
public class ShareImageContent extends ShareMenuBuilder {

    private String url;

    private String text;

    public ShareImageContent(String url) {
        this.url=url;
    }

    @Override
    protected ShareType[] getTypes() {
        return new ShareType[]{
                ShareType.TYPE_WEIXIN,
                ShareType.TYPE_WEIXIN_CIRCLE,
                ShareType.TYPE_QQ,
                ShareType.TYPE_DOWNLOAD,
                ShareType.TYPE_COPY_LINK,
        };
    }

    @Override
    public ShareContent createItem(ShareType type) {
        ShareContent shareItem = new ShareContent();

        // Image channels get the URL as the image, copy-link gets it as the link; TYPE_WEIXIN_CIRCLE also
        // gets empty title and description, and any type not handled returns an empty item.
        switch (type) {
            case TYPE_WEIXIN_CIRCLE:
                shareItem.setTitle("");
                shareItem.setDesc("");
                shareItem.setImageUrl(url);
                break;
            case TYPE_WEIXIN:
            case TYPE_DOWNLOAD:
            case TYPE_QQ:
                shareItem.setImageUrl(url);
                break;
            case TYPE_COPY_LINK:
                shareItem.setLink(url);
                break;
            case TYPE_SINA:
                shareItem.setImageUrl(url);
                shareItem.setDesc(text);
                break;
            default:
                break;
        }

        return shareItem;
    }
}
