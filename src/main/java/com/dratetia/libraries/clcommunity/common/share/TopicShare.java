/*
 * Turns a forum topic into share payloads for each channel. The constructor works out four values
 * once: title, cover image URL, page URL and body text. createShareData then copies a different
 * subset of them into a fresh ShareContent for each ShareType. getShareTypes decides which
 * channels are offered. shareTitle and imageUrl are only assigned in the constructor, so every
 * call sees the same derived values.
 */
package com.dratetia.libraries.clcommunity.common.share;

import android.text.TextUtils;

import com.dratetia.libraries.clcommunity.CommunityState;
import com.dratetia.libraries.clcommunity.config.UrlConfig;
import com.dratetia.libraries.clcommunity.common.share.model.ShareContent;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.ParseUtils;
import com.dratetia.libraries.clcommunity.utils.StringUtils;
import com.dratetia.support.common.util.ChannelHelper;

public final class TopicShare extends ShareContentProvider {
    /**
     * Kept for the favorite entry and for the truncated-content fallbacks, which read
     * topic.content directly rather than shareContent.
     */
    private final ForumTopicModel topic;
    private final String pageUrl;
    private final String shareContent;

    /**
     * Null for activity topics. Every branch below tests it with TextUtils.isEmpty, so null and
     * empty titles take the same fallback.
     */
    private String shareTitle;
    private String imageUrl;

    public TopicShare(ForumTopicModel topic, String title) {
        this.topic = topic;
        if (topic.isActivityType()) {
            this.shareTitle = null; // 活动分享没有 title
        } else {
            this.shareTitle = topic.title;
        }
        // Only the first attached image is used, passed through buildSizedUrl with size argument
        // 5. A null or empty image list falls back to a fixed default icon URL.
        if (topic.img != null && !topic.img.isEmpty()) {
            this.imageUrl = ImageUrlUtils.buildSizedUrl(5, topic.img.get(0).url);
        } else {
            this.imageUrl = "http://images.example/icon/default_96.png";
        }
        // Topic page link with the tid appended as the query value, e.g. the base URL followed by
        // "web/byctime?tid=123".
        this.pageUrl = UrlConfig.Companion.getBaseUrl() + "web/byctime?tid=" + ParseUtils.nullToEmpty(topic.tid);
        // The body is the topic content, then a voice marker when media is attached, then a
        // placeholder only if both gave nothing. For example, "hi" with media gives "hi[语音]", and
        // no content with no media gives "[如题]".
        StringBuilder contentSb = new StringBuilder();
        if (!TextUtils.isEmpty(topic.content)) {
            contentSb.append(topic.content);
        }
        if (topic.media != null) {
            contentSb.append("[语音]");
        }
        if (contentSb.length() == 0) {
            contentSb.append("[如题]");
        }
        shareContent = contentSb.toString();
    }

    @Override
    public ShareContent createShareData(ShareType viewType) {
        ShareContent shareData = new ShareContent();
        switch (viewType) {
            case TYPE_WEIXIN:
            case TYPE_QQ:
                shareData.imageUrl = imageUrl;
                shareData.title = this.shareTitle;
                shareData.text = this.shareContent;
                shareData.targetUrl = this.pageUrl;
                break;
            // Moments gets an empty summary, so the title slot carries the body text when there is
            // no title.
            case TYPE_WEIXIN_CIRCLE:
                shareData.imageUrl = imageUrl;
                if (!TextUtils.isEmpty(shareTitle)) {
                    shareData.title = shareTitle;
                } else {
                    shareData.title = shareContent;
                }
                shareData.text = "";
                shareData.targetUrl = this.pageUrl;
                break;
            // Weibo gets one line of title plus link. Without a title it uses the raw
            // topic.content cut by StringUtils.truncateByWidth at width 15, not the
            // placeholder-filled shareContent.
            case TYPE_SINA:
                shareData.imageUrl = imageUrl;
                if (!TextUtils.isEmpty(shareTitle)) {
                    shareData.text = shareTitle + " " + pageUrl;
                } else {
                    shareData.text = StringUtils.truncateByWidth(topic.content, 15) + " " + pageUrl;
                }
                break;
            // SMS uses the same single line as Weibo but sets no image.
            case TYPE_SMS:
                if (!TextUtils.isEmpty(shareTitle)) {
                    shareData.text = shareTitle + " " + pageUrl;
                } else {
                    shareData.text = StringUtils.truncateByWidth(topic.content, 15) + " " + pageUrl;
                }
                break;
            // Only the link is filled, with the title or the truncated content after a '#'
            // separator.
            case TYPE_COPY_LINK:
                if (!TextUtils.isEmpty(shareTitle)) {
                    shareData.targetUrl = pageUrl + "#" + shareTitle;
                } else {
                    shareData.targetUrl = pageUrl + "#" + StringUtils.truncateByWidth(topic.content, 15);
                }
                break;
            // Favorite carries no display text. useCache is true only when is_favorited equals 1,
            // and source holds the topic id.
            case TYPE_FAVORITE:
                shareData.useCache = topic.is_favorited == 1;
                shareData.shareMode = 1;
                shareData.source = topic.tid;
                break;
            // Any other ShareType yields an empty ShareContent.
            default:
                break;
        }
        return shareData;
    }

    @Override
    protected ShareType[] getShareTypes() {
        // The channel name is read again on every call and each call returns a new array. The
        // match on "Transfer" is exact and case-sensitive.
        String channelName = ChannelHelper.getChannel(CommunityState.AppContextHolder.getContext());
        if (channelName.equals("Transfer")) { // Transfer 渠道不提供新浪分享
            return new ShareType[]{
                    ShareType.TYPE_WEIXIN,
                    ShareType.TYPE_WEIXIN_CIRCLE,
                    ShareType.TYPE_QQ,
                    ShareType.TYPE_SMS,
                    ShareType.TYPE_COPY_LINK,
                    ShareType.TYPE_FAVORITE
            };
        } else {
            return new ShareType[]{
                    ShareType.TYPE_WEIXIN,
                    ShareType.TYPE_WEIXIN_CIRCLE,
                    ShareType.TYPE_QQ,
                    ShareType.TYPE_SINA,
                    ShareType.TYPE_SMS,
                    ShareType.TYPE_COPY_LINK,
                    ShareType.TYPE_FAVORITE
            };
        }
    }
}
