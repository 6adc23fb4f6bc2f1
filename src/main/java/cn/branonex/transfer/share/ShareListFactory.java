/*
 * Supplies a ready-made ShareListBuilder as an anonymous subclass. It fixes the menu to WeChat,
 * WeChat Moments, QQ and SMS, in that order. For each of these it fills in a ShareContent with a
 * title, description, image and link, or with text only for SMS.
 */
package cn.branonex.transfer.share;

import cn.branonex.transfer.share.core.model.ShareContent;

/**
 * ShareListBuilder 生产方法
 */
public class ShareListFactory {

    /**
     * Every call returns a new builder, so separate callers never share one items list.
     */
    public static ShareListBuilder create() {
        return new ShareListBuilder() {
            @Override
            protected ShareContent createShareContent(ShareType shareType) {
                ShareContent shareContent = new ShareContent();
                // The three social platforms get the same title, description, image and link. Any
                // type without a case gets an empty ShareContent with no fields set.
                switch (shareType) {
                    case TYPE_WEIXIN:
                        shareContent.setTitle("送你一本《换车宝典》，查看换车攻略");
                        shareContent.setDesc("轻松划算换个车，就看换车宝典");
                        shareContent.setImageUrl("https://img.example/share/icon_256_256.png");
                        shareContent.setLink("https://link.example/url/share");
                        break;
                    case TYPE_QQ:
                        shareContent.setTitle("送你一本《换车宝典》，查看换车攻略");
                        shareContent.setDesc("轻松划算换个车，就看换车宝典");
                        shareContent.setImageUrl("https://img.example/share/icon_256_256.png");
                        shareContent.setLink("https://link.example/url/share");
                        break;
                    case TYPE_WEIXIN_CIRCLE:
                        shareContent.setTitle("送你一本《换车宝典》，查看换车攻略");
                        shareContent.setDesc("轻松划算换个车，就看换车宝典");
                        shareContent.setImageUrl("https://img.example/share/icon_256_256.png");
                        shareContent.setLink("https://link.example/url/share");
                        break;
                    case TYPE_SMS:
                        // SMS carries plain text, so the link is written into the description
                        // itself, and no title, image or separate link is set.
                        shareContent.setDesc("和我一起用《换车宝典》吧 https://link.example/url/share");
                        break;
                }
                return shareContent;
            }

            @Override
            protected ShareType[] getShareTypes() {
                // The order here is the menu order: WeChat, Moments, QQ, SMS.
                return new ShareType[] {ShareType.TYPE_WEIXIN, ShareType.TYPE_WEIXIN_CIRCLE, ShareType.TYPE_QQ, ShareType.TYPE_SMS};
            }
        };
    }

}
