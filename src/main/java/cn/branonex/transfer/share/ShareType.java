package cn.branonex.transfer.share;

/**
 * Menu order follows ShareMenuBuilder.getTypes, not this declaration order. TYPE_CHEYOU shares
 * through the WeChat handler.
 */
public enum ShareType {

    /**
     * 分享到车友
     */
    TYPE_CHEYOU,

    /**
     * 分享到微信
     */
    TYPE_WEIXIN,

    /**
     * 分享到微信朋友圈
     */
    TYPE_WEIXIN_CIRCLE,

    /**
     * 分享到新浪微博
     */
    TYPE_SINA,

    /**
     * 分享到QQ
     */
    TYPE_QQ,

    /**
     * 下载原图
     */
    TYPE_DOWNLOAD,

    /**
     * 复制链接
     */
    TYPE_COPY_LINK,

    /**
     * 短信
     */
    TYPE_SMS,

    /**
     * 刷新
     */
    TYPE_REFRESH,

    /**
     * 收藏
     */
    TYPE_FAVORITE,

    /**
     *  分享到QQ空间
     */
    TYPE_QQ_ZONE

}
