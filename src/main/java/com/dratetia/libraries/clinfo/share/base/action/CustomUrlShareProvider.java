/*
 * Builds share content for a caller-supplied url parameter. The link reuses InfoShareProvider's
 * template, and each share type gets its own fields. An empty icon url falls back to a default
 * image, which is then stored. Alongside the photo browser cases it handles TYPE_DOWNLOAD, which
 * carries only the image.
 */
package com.dratetia.libraries.clinfo.share.base.action;

import android.text.TextUtils;

import com.dratetia.libraries.clinfo.AppContext;
import com.dratetia.libraries.clinfo.share.core.ShareProvider;
import com.dratetia.libraries.clinfo.share.core.ShareType;
import com.dratetia.libraries.clinfo.share.base.model.ShareContent;
import com.dratetia.support.util.common.ChannelHelper;

public class CustomUrlShareProvider extends ShareProvider {

    private final String title;
    /**
     * Not final: the first createAction with an empty value replaces it with the default icon for
     * good.
     */
    private String iconUrl;
    private final String urlParam;

    public CustomUrlShareProvider(String iconUrl, String urlParam, String title) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.urlParam = urlParam;
    }

    @Override
    protected ShareContent createAction(ShareType viewType) {
        final String sinaText = "%s %s";
        final String shareTitle = "[如题]";

        // In this template the first slot is info_tid, so urlParam lands there and the channel
        // fills app.
        final String shareUrl = String.format(InfoShareProvider.Companion.getInfoUrl(), urlParam,
                ChannelHelper.getChannel(AppContext.application));

        ShareContent clShareContent = new ShareContent();
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = "http://picture.vendor.example/app/icon/Icon-60@2x.png";
        }
        // A type with no case here returns an empty ShareContent.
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
                // With title "T" and share url "U" the text is "T U".
                clShareContent.setContent(String.format(sinaText, title, shareUrl));
                break;
            }
            case TYPE_SMS: {
                clShareContent.setContent(String.format(sinaText, title, shareUrl));
                break;
            }
            case TYPE_COPY_LINK: {
                // The copied link joins url and title with "#", for example "U#T".
                clShareContent.setUrl(shareUrl+"#"+title);
                break;
            }
            // TYPE_DOWNLOAD carries only the image url: no title, text or link.
            case TYPE_DOWNLOAD:{
                clShareContent.setImageUrl(iconUrl);
                break;
            }
        }
        return clShareContent;
    }

    @Override
    protected ShareType[] getShareTypes() {
        // TYPE_DOWNLOAD, QQ and SINA have cases above but are not offered in this list.
        return new ShareType[]{
                ShareType.TYPE_WEIXIN,
                ShareType.TYPE_WEIXIN_CIRCLE,
                ShareType.TYPE_SMS,
                ShareType.TYPE_COPY_LINK
        };
    }
}
