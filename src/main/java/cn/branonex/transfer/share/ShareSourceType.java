/*
 * Lists the screens or content kinds a share can come from. ShareDialog only carries the value
 * through to ShareItemRenderer.render and to onShared, and ShareHandlerFactory.reportShare accepts
 * it as a parameter.
 */
package cn.branonex.transfer.share;

public enum ShareSourceType {
    /**
     * 一般WebView
     */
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
     * 车言车语
     */
    SHARE_TYPE_CARWORDS,

    SHARE_TYPE_IMAGE,

    SHARE_TYPE_SUPPORT_BAR,

    /**
     * 推荐APP
     */
    SHARE_TYPE_AAP_RECOMMEND,

    /**
     * 邀请
     */
    SHARE_TYPE_INVITATION,
    /**
     * 周边
     */
    SHARE_TYPE_NEARBY,

    SHARE_TYPE_FORUM,

    SHARE_TYPE_GROUP,

    SHARE_TYPE_RANK,

    SHARE_TYPE_AWARD,
    /**
     * 资讯
     */
    SHARE_TYPE_INFORMATION,
    /**
     * 周边违章
     */
    SHARE_TYPE_NEARBY_VIOLATION,
    /**
     * 功能页分享
     */
    SHARE_TYPE_FEATURE,
    /**
     * 代金券
     */
    SHARE_TYPE_VOUCHER
}
