/*
 * Turns a chosen ShareType into a new ShareAction bound to the given Activity; ShareDialog calls
 * it once per clicked item and keeps the result as its current action.
 */
package com.dratetia.libraries.clinfo.share.core;

import android.app.Activity;

import com.dratetia.libraries.clinfo.share.action.CheyouShare;
import com.dratetia.libraries.clinfo.share.action.CopyLinkShare;
import com.dratetia.libraries.clinfo.share.action.DownloadShare;
import com.dratetia.libraries.clinfo.share.action.FavoriteShare;
import com.dratetia.libraries.clinfo.share.action.QqShare;
import com.dratetia.libraries.clinfo.share.action.SinaShare;
import com.dratetia.libraries.clinfo.share.action.SmsShare;
import com.dratetia.libraries.clinfo.share.action.WeixinCircleShare;

public class ShareActionFactory {
    public static ShareAction create(Activity activity, ShareType type) {
        ShareAction action = null;
        switch (type) {
            case TYPE_CHEYOU:
                action = new CheyouShare(activity);
                break;
            // TYPE_WEIXIN is served by CheyouShare, the same class built for TYPE_CHEYOU.
            case TYPE_WEIXIN:
                action = new CheyouShare(activity);
                break;
            case TYPE_WEIXIN_CIRCLE:
                action = new WeixinCircleShare(activity);
                break;
            case TYPE_SINA:
                action = new SinaShare(activity);
                break;
            case TYPE_QQ:
                action = new QqShare(activity);
                break;
            case TYPE_DOWNLOAD:
                action = new DownloadShare(activity);
                break;
            case TYPE_COPY_LINK:
                action = new CopyLinkShare(activity);
                break;
            case TYPE_SMS:
                action = new SmsShare(activity);
                break;
            // FavoriteShare is the only action built without the Activity.
            case TYPE_FAVORITE:
                action = new FavoriteShare();
                break;
            // TYPE_REFRESH lands here, so create returns null for it and callers must check the
            // result, as ShareDialog.executeShare does; a null type throws NullPointerException at
            // the switch instead.
            default:
                break;
        }
        return action;
    }
}
