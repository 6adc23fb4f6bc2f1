/*
 * Kinds of content a share concerns; ShareDialog passes one to the grid adapter when it builds the
 * menu, and item clicks report one back through OnShareListener.onShare.
 */
package com.dratetia.libraries.clinfo.share.core;

public enum ShareContentType {

    SHARE_TYPE_WEBVIEW,
    //话题详情分享
    SHARE_TYPE_TOPIC,
    //回复单个评论
    SHARE_TYPE_REPLY,
    SHARE_TYPE_CARWORDS,
    //分享图片
    SHARE_TYPE_IMAGE,
    //应援条
    SHARE_TYPE_SUPPORT_BAR,
    SHARE_TYPE_AAP_RECOMMEND,
    SHARE_TYPE_INVITATION,
    //分享附近
    SHARE_TYPE_NEARBY,
    SHARE_TYPE_FORUM,
    ///分享组队
    SHARE_TYPE_GROUP,
    ///分享排名
    SHARE_TYPE_RANK,
    ///奖品分享
    SHARE_TYPE_AWARD,
    /// 资讯分享
    SHARE_TYPE_INFORMATION,
    ///分享违章
    SHARE_TYPE_NEARBY_VIOLATION,
    SHARE_TYPE_FEATURE,
    //分享代金券
    SHARE_TYPE_VOUCHER
}
