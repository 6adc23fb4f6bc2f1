/*
 * Share channels a menu can list; the factory builds no action for TYPE_REFRESH.
 */
package com.dratetia.libraries.clinfo.share.core;

public enum ShareType {
    TYPE_CHEYOU,
    TYPE_WEIXIN,
    TYPE_WEIXIN_CIRCLE,
    TYPE_SINA,
    TYPE_QQ,
    TYPE_DOWNLOAD,
    TYPE_COPY_LINK,
    TYPE_SMS,
    TYPE_FAVORITE,
    TYPE_REFRESH
}
