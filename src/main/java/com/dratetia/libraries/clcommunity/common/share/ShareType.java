package com.dratetia.libraries.clcommunity.common.share;

/**
 * Channel identifiers. ShareContentProvider uses them to build menu items and ShareUtils uses them
 * to pick a ShareChannel. TYPE_FAVORITE is handled by neither.
 */
public enum ShareType {
    /*车友分享*/
    TYPE_CHEYOU {},
    /*微信好友*/
    TYPE_WEIXIN {},
    /*微信朋友圈*/
    TYPE_WEIXIN_CIRCLE {},
    /*新浪微博*/
    TYPE_SINA {},
    /*QQ*/
    TYPE_QQ {},
    /*下载原图*/
    TYPE_DOWNLOAD {},
    /*复制链接*/
    TYPE_COPY_LINK {},
    /*短信分享*/
    TYPE_SMS {},
    /*收藏本帖*/
    TYPE_FAVORITE {},
    /*刷新图标*/
    TYPE_REFRESH {}

}
