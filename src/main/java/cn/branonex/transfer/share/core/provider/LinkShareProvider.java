/*
 * Builds share content for a single URL. The URL is treated as an image for the chat and download
 * targets and as a link for copy. getShareTypes lists the five targets offered, and
 * createShareContent fills only the fields each one reads.
 */
package cn.branonex.transfer.share.core.provider;

import cn.branonex.transfer.share.ShareListBuilder;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.core.model.ShareContent;

public class LinkShareProvider extends ShareListBuilder {

    private String url;
    private String text;

    public LinkShareProvider(String url) {
        this.url = url;
    }

    @Override
    public ShareContent createShareContent(ShareType shareType) {
        ShareContent content = new ShareContent();
        // Types with no case, such as TYPE_SMS, fall through and get an empty ShareContent.
        switch (shareType) {
            case TYPE_WEIXIN_CIRCLE:
                // The moments-style share gets explicit empty title and description rather than
                // null alongside the image.
                content.setTitle("");
                content.setDesc("");
                content.setImageUrl(url);
                break;
            case TYPE_WEIXIN:
            case TYPE_QQ:
            case TYPE_DOWNLOAD:
                content.setImageUrl(url);
                break;
            case TYPE_COPY_LINK:
                content.setLink(url);
                break;
            case TYPE_SINA:
                content.setImageUrl(url);
                content.setDesc(this.text);
                break;
        }
        return content;
    }

    @Override
    protected ShareType[] getShareTypes() {
        return new ShareType[] {ShareType.TYPE_WEIXIN, ShareType.TYPE_WEIXIN_CIRCLE, ShareType.TYPE_QQ,
                ShareType.TYPE_DOWNLOAD, ShareType.TYPE_COPY_LINK};
    }

}
