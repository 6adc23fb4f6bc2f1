package com.dratetia.clshare.impl;

/**
 * 分享平台类型
 */
public enum SharePlatform {

    // 车友圈
    TYPE_CHEYOU,

    // 微信
    TYPE_WEIXIN,

    // 微信朋友圈
    TYPE_WEIXIN_CIRCLE,

    // 新浪微博
    TYPE_SINA,

    // QQ
    TYPE_QQ,

    // 保存本地
    TYPE_DOWNLOAD,

    // 复制链接
    TYPE_COPY_LINK,

    // 短信
    TYPE_SMS,

    // 收藏
    TYPE_FAVORITE,

    // 刷新
    TYPE_REFRESH,

    // 举报
    TYPE_REPORT,

    // 删除
    TYPE_DELETE,

    // 编辑
    TYPE_EDIT
}
