/*
 * Supplies a ready builder that offers TYPE_WEIXIN, TYPE_WEIXIN_CIRCLE, TYPE_QQ and TYPE_SMS, with
 * fixed share content for each.
 */
package cn.branonex.transfer.share;

import cn.branonex.transfer.share.core.model.ShareContent;

public class ShareMenuProvider {

    /**
     * A new anonymous builder is returned on every call, so callers never share one option list.
     */
    public static ShareMenuBuilder provide() {
        return new ShareMenuBuilder() {
            @Override
            protected ShareContent createItem(ShareType shareType) {
                // A new ShareContent is made per call, so one share's content is never reused by
                // the next.
                ShareContent item = new ShareContent();
                switch (shareType) {
                    // TYPE_WEIXIN, TYPE_QQ and TYPE_WEIXIN_CIRCLE get the same title, description,
                    // image and link.
                    case TYPE_WEIXIN:
                        item.setTitle("送你一本《换车宝典》，查看换车攻略");
                        item.setDesc("轻松划算换个车，就看换车宝典");
                        item.setImageUrl("https://img.example/share_icon_256.png");
                        item.setLink("https://link.example/share");
                        break;
                    case TYPE_QQ:
                        item.setTitle("送你一本《换车宝典》，查看换车攻略");
                        item.setDesc("轻松划算换个车，就看换车宝典");
                        item.setImageUrl("https://img.example/share_icon_256.png");
                        item.setLink("https://link.example/share");
                        break;
                    case TYPE_WEIXIN_CIRCLE:
                        item.setTitle("送你一本《换车宝典》，查看换车攻略");
                        item.setDesc("轻松划算换个车，就看换车宝典");
                        item.setImageUrl("https://img.example/share_icon_256.png");
                        item.setLink("https://link.example/share");
                        break;
                    // SMS content sets only the description, with the link written into its text;
                    // title, image and link stay unset.
                    case TYPE_SMS:
                        item.setDesc("和我一起用《换车宝典》吧 https://link.example/share");
                        break;
                    // Any other type gets an empty ShareContent rather than null.
                    default:
                        break;
                }
                return item;
            }

            @Override
            protected ShareType[] getTypes() {
                // Every type offered here has content in createItem, so picking from this menu
                // never lands in the default branch; the array order sets the menu order.
                return new ShareType[] {
                        ShareType.TYPE_WEIXIN,
                        ShareType.TYPE_WEIXIN_CIRCLE,
                        ShareType.TYPE_QQ,
                        ShareType.TYPE_SMS
                };
            }

        };
    }

}
