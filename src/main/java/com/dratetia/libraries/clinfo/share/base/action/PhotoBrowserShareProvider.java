/*
 * Builds the share content for a photo browser page, one ShareContent per share type. Every type
 * uses a link made from the app name and the install channel. The icon url falls back to a default
 * image when empty. getShareTypes lists which types are offered.
 */
package com.dratetia.libraries.clinfo.share.base.action;

import android.text.TextUtils;

import com.dratetia.libraries.clinfo.AppContext;
import com.dratetia.libraries.clinfo.share.core.ShareProvider;
import com.dratetia.libraries.clinfo.share.core.ShareType;
import com.dratetia.libraries.clinfo.share.base.model.ShareContent;
import com.dratetia.support.util.common.ChannelHelper;

public class PhotoBrowserShareProvider extends ShareProvider {

    private final String title;
    /**
     * Not final: the first createAction with an empty value stores the default icon here, and that
     * icon is kept for all later calls.
     */
    private String iconUrl;
    private final String appName;

    public PhotoBrowserShareProvider(String iconUrl, String appName, String title) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.appName = appName;
    }

    @Override
    protected ShareContent createAction(ShareType viewType) {
        final String sinaText = "%s %s";
        final String infoUrl = "https://h5.vendor.example/2017/photobrowser/?app=%s&tid=%s";
        final String shareTitle = "[如题]";

        // appName fills the first slot (app) and the channel fills the second (tid).
        final String shareUrl = String.format(infoUrl, appName, ChannelHelper.getChannel(AppContext.application));

        ShareContent clShareContent = new ShareContent();
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = "http://picture.vendor.example/app/icon/Icon-60@2x.png";
        }
        // A type with no case here, such as TYPE_FAVORITE, returns an empty ShareContent.
        switch (viewType) {
            case TYPE_WEIXIN:
            case TYPE_QQ: {
                clShareContent.setImageUrl(iconUrl);
                clShareContent.setTitle(title);
                clShareContent.setContent(shareTitle);
                clShareContent.setUrl(shareUrl);
                break;
            }
            case TYPE_WEIXIN_CIRCLE: {
                clShareContent.setImageUrl(iconUrl);
                clShareContent.setTitle(title);
                clShareContent.setContent(shareTitle);
                clShareContent.setUrl(shareUrl);
                break;
            }
            case TYPE_SINA: {
                clShareContent.setImageUrl(iconUrl);
                // With title "T" and share url "U" the text is "T U"; a null title is formatted as
                // the word null.
                clShareContent.setContent(String.format(sinaText, title, shareUrl));
                break;
            }
            case TYPE_SMS: {
                clShareContent.setContent(String.format(sinaText, title, shareUrl));
                break;
            }
            case TYPE_COPY_LINK: {
                // With the same values the copied link is "U#T".
                clShareContent.setUrl(shareUrl+"#"+title);
                break;
            }
        }
        return clShareContent;
    }

    @Override
    protected ShareType[] getShareTypes() {
        // The QQ and SINA cases above are built but are not offered in this list.
        return new ShareType[]{
                ShareType.TYPE_WEIXIN,
                ShareType.TYPE_WEIXIN_CIRCLE,
                ShareType.TYPE_SMS,
                ShareType.TYPE_COPY_LINK
        };
    }
}
