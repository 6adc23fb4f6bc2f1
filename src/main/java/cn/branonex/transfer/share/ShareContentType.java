/*
 * Enumerates the kinds of content a share can come from. Each constant is a plain value with no
 * fields or behaviour, so only its identity and its declaration order (its ordinal) carry meaning.
 */
package cn.branonex.transfer.share;

/**
 * 对应的分享来源枚举类型
 */
public enum ShareContentType {
    SHARE_TYPE_WEBVIEW,
    /**
     * 话题
     */
    SHARE_TYPE_TOPIC,
    /**
     * 回复
     */
    SHARE_TYPE_REPLY,
    /**
     * 车语
     */
    SHARE_TYPE_CARWORDS,
    /**
     * 图片
     */
    SHARE_TYPE_IMAGE,
    SHARE_TYPE_SUPPORT_BAR,
    /**
     * APP推荐
     */
    SHARE_TYPE_AAP_RECOMMEND,
    /**
     * 邀请
     */
    SHARE_TYPE_INVITATION,
    /**
     * 附近
     */
    SHARE_TYPE_NEARBY,
    /**
     * 论坛
     */
    SHARE_TYPE_FORUM,
    SHARE_TYPE_GROUP,
    /**
     * 排行
     */
    SHARE_TYPE_RANK,
    /**
     * 领奖
     */
    SHARE_TYPE_AWARD,
    SHARE_TYPE_INFORMATION,
    SHARE_TYPE_NEARBY_VIOLATION,
    /**
     * 特征
     */
    SHARE_TYPE_FEATURE,
    SHARE_TYPE_VOUCHER
}
