/*
 * Share content for a reply. The constructor derives an image URL, a topic link and a short text
 * from a ReplyToMeModel once, and createData arranges these per channel. The channel menu lists
 * Weixin, Weixin circle, QQ, Sina, SMS and copy link.
 */
package com.dratetia.libraries.clcommunity.common.share;

import android.text.TextUtils;

import com.dratetia.libraries.clcommunity.common.share.model.ShareContent;
import com.dratetia.libraries.clcommunity.config.UrlConfig;
import com.dratetia.libraries.clcommunity.model.UserInfo;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.libraries.clcommunity.utils.StringUtils;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

/**
 * @desc 回复分享
 */
public class ReplyShareBuilder extends ShareContentProvider {
    private UserInfo user;
    private String shareText;
    private String imageUrl;
    private String topicUrl;

    public ReplyShareBuilder(ReplyToMeModel reply, UserInfo user) {
        this.user = user;

        {
        // 生成图片地址
        if (reply.img != null && reply.img.size() > 0) {
            // Only the first attached image is used, and it is passed through
            // ImageUrlUtils.buildSizedUrl. With no image, a fixed icon URL is used instead.
            imageUrl = ImageUrlUtils.buildSizedUrl(5, reply.img.get(0).url);
        } else {
            imageUrl = "http://picture.example/app/icon/Icon-60@2x.png";
        }
        }

        {
        // 计算出跳转的地址
        topicUrl = UrlConfig.INSTANCE.getBaseUrl()
                + "web/byctime?tid="
                + ParseUtils.nullToEmpty(reply.tid);
        }

        {
        // The text is the reply content followed by markers for an image and a voice clip. Content
        // "hi" with images and media gives "hi[图片][语音]"; with no content, images or media it is an
        // empty string.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(reply.content)) {
            sb.append(reply.content);
        }
        if (reply.img != null && reply.img.size() > 0) {
            sb.append("[图片]");
        }
        if (reply.media != null) {
            sb.append("[语音]");
        }

        shareText = sb.toString();
        }
    }


    @Override
    public ShareContent createData(ShareType type) {
        ShareContent data = new ShareContent();
        // Types not listed here, such as TYPE_CHEYOU or TYPE_DOWNLOAD, get an empty ShareContent.
        switch (type) {
            case TYPE_SINA:
                data.text = shareText + " " + topicUrl;
                break;
            case TYPE_WEIXIN:
            case TYPE_WEIXIN_CIRCLE:
            case TYPE_QQ:
                data.imageUrl = imageUrl;
                // The title comes from user.nick, so these three channels need a non-null user.
                data.title = user.nick;
                data.text = shareText;
                data.targetUrl = topicUrl;
                break;
            case TYPE_SMS:
                // SMS and copy link cut the text with truncateByWidth at 15 before joining it to
                // the link. Copy link places the text after a # in the URL.
                data.text = StringUtils.truncateByWidth(shareText, 15) + " " + topicUrl;
                break;
            case TYPE_COPY_LINK:
                data.targetUrl = topicUrl + "#" + StringUtils.truncateByWidth(shareText, 15);
                break;
        }

        return data;
    }

    @Override
    protected ShareType[] getChannels() {
        // The order here is the order of the icons in the dialog.
        ShareType[] arr = {ShareType.TYPE_WEIXIN,
                ShareType.TYPE_WEIXIN_CIRCLE,
                ShareType.TYPE_QQ,
                ShareType.TYPE_SINA,
                ShareType.TYPE_SMS,
                ShareType.TYPE_COPY_LINK};

        return arr;

    }


}
