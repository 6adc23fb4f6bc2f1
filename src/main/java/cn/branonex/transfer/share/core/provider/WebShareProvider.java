/*
 * Builds share content for a web page from constructor defaults, which page-supplied WebPageData
 * can override per target. setShareData replaces the default fields from backItem and keeps the
 * data. createShareContent then picks the centerItem, topItem, rightItem, bottomItem or extraItem
 * for each type, falling back to the defaults when that item is absent. setMenuKeys narrows and
 * orders the targets getShareTypes offers, and the JsCallback is only stored and returned for
 * callers.
 */
package cn.branonex.transfer.share.core.provider;

import android.text.TextUtils;

import cn.branonex.transfer.share.ShareListBuilder;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.core.model.ShareContent;

import com.dratetia.support.clwebview.JsCallback;
import com.dratetia.support.clwebview.WebPageData;

import java.util.ArrayList;
import java.util.List;

public class WebShareProvider extends ShareListBuilder {

    private String title;
    private String desc;
    private String imageUrl;
    private String link;
    /**
     * Null until setShareData is called; each branch that reads an item checks it first.
     */
    private WebPageData shareData;
    private JsCallback webBridge;
    /**
     * Null means the fixed default target list; a non-null list, even an empty one, is used as
     * given.
     */
    private List<String> menuKeys;

    public WebShareProvider(String imageUrl, String title, String desc, String link) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.desc = desc;
        this.link = link;
    }

    public void setShareData(WebPageData shareData) {
        this.shareData = shareData;
        // Overwrites the constructor values with backItem; a null shareData clears the stored data
        // but leaves the current defaults as they are.
        applyShareData(shareData);
    }

    private void applyShareData(WebPageData shareData) {
        if(shareData != null && shareData.backItem != null) {
            this.title = shareData.backItem.title;
            this.desc = shareData.backItem.desc;
            this.imageUrl = shareData.backItem.imageUrl;
            this.link = shareData.backItem.link;
        }
    }

    @Override
    public ShareContent createShareContent(ShareType shareType) {
        // A missing image falls back to a fixed logo URL, and the fallback is written into the
        // field so it stays for later calls.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://img.files.example/g1/img/p/logo.png";
        }

        // strip the ac_token parameter from the shared link
        String link = this.link;
        if(link != null) {
            String token_key = "ac_token=";
            int startTokenKey = link.indexOf(token_key,0);

            if(startTokenKey != -1) {
                int length = link.length();

                int endTokenKey = link.indexOf('&', startTokenKey);
                // With no following '&' the token runs to the end, so everything from ac_token=
                // onward is dropped.
                if(endTokenKey == -1) {
                    endTokenKey = length;
                }else {
                    endTokenKey++;
                }
                String head = link.substring(0, startTokenKey);
                String foot = link.substring(endTokenKey);
                link = head + foot;
                // The stripped link is stored back, so the token stays removed for all later calls
                // and types.
                this.link = link;
            }
        }


        ShareContent content = new ShareContent();
        switch (shareType) {
            // 微信中间的分享项
            case TYPE_WEIXIN:
                // centerItem overrides the defaults entirely: a photo item shares only its image,
                // and other items share a link card.
                if (shareData != null && shareData.centerItem != null) {
                    if ("photo".equals(shareData.centerItem.type)) {
                        content.setImageUrl(shareData.centerItem.imageUrl);
                    }else {
                        content.setImageUrl(shareData.centerItem.imageUrl);
                        content.setTitle(TextUtils.isEmpty(shareData.centerItem.title) ? "换车宝典" : shareData.centerItem.title);
                        content.setDesc(shareData.centerItem.desc);
                        // Link precedence is centerItem's link, then backItem's, then the stripped
                        // default link.
                        if(TextUtils.isEmpty(shareData.centerItem.link)) {
                            content.setLink(shareData.backItem != null ? shareData.backItem.link : link);
                        }else {
                            content.setLink(shareData.centerItem.link);
                        }
                        // 小程序
                        content.miniUserName = shareData.centerItem.miniUserName;
                        content.miniPath = shareData.centerItem.miniPath;
                    }
                }else {
                    content.setImageUrl(imageUrl);
                    // An empty title falls back to a fixed default string, and the other default
                    // branches use the same fallback.
                    content.setTitle(TextUtils.isEmpty(title)? "换车宝典" : title);
                    content.setDesc(desc);
                    content.setLink(link);
                }
                break;

            // QQ的分享项
            case TYPE_QQ:
                // QQ uses topItem as is, with the same default-title rule but no special photo
                // type.
                if(shareData != null && shareData.topItem != null) {
                    content.setImageUrl(shareData.topItem.imageUrl);
                    content.setTitle(TextUtils.isEmpty(shareData.topItem.title) ? "换车宝典" : shareData.topItem.title);
                    content.setDesc(shareData.topItem.desc);
                    content.setLink(shareData.topItem.link);

                }else {
                    content.setImageUrl(imageUrl);
                    content.setTitle(TextUtils.isEmpty(title)? "换车宝典" : title);
                    content.setDesc(desc);
                    content.setLink(link);
                }
                break;

            // 微信右边的分享项
            case TYPE_WEIXIN_CIRCLE:
                if(shareData != null && shareData.rightItem != null) {
                    // rightItem has three forms: photo shares only the image, photoWithText adds
                    // the title, and anything else is a full link card with mini-program fields.
                    if ("photo".equals(shareData.rightItem.type)) {
                        content.setImageUrl(shareData.rightItem.imageUrl);
                    }else if("photoWithText".equals(shareData.rightItem.type)){
                        content.setTitle(shareData.rightItem.title);
                        content.setImageUrl(shareData.rightItem.imageUrl);
                    }else {
                        content.setImageUrl(shareData.rightItem.imageUrl);
                        content.setTitle(shareData.rightItem.title);
                        // The description is a single space rather than empty, matching the
                        // default branch below, which also replaces an empty desc with a space.
                        content.setDesc(" ");
                        content.setLink(shareData.rightItem.link);
                        // 小程序
                        content.miniUserName = shareData.rightItem.miniUserName;
                        content.miniPath = shareData.rightItem.miniPath;

                    }
                }else {
                    content.setImageUrl(imageUrl);
                    content.setTitle(TextUtils.isEmpty(title)? "换车宝典" : title);
                    content.setDesc(TextUtils.isEmpty(desc)? " " : desc);
                    content.setLink(link);
                }



                break;

            case TYPE_SINA:
                if (shareData != null && shareData.bottomItem != null) {
                    content.setImageUrl(shareData.bottomItem.imageUrl);
                    // TYPE_SINA carries title and link joined by a space in the description only,
                    // with no separate link field.
                    content.setDesc(shareData.bottomItem.title + " " + shareData.bottomItem.link);
                }else {
                    content.setImageUrl(imageUrl);
                    content.setDesc((TextUtils.isEmpty(title)? "换车宝典" : title) + " " + link);
                }

                break;

            // 短信的分享项
            case TYPE_SMS:
                if (shareData != null && shareData.extraItem != null) {
                    // SMS content is text only: title and link joined by a space, with no image.
                    content.setDesc(shareData.extraItem.title + " " + shareData.extraItem.link);
                }else {
                    content.setDesc((TextUtils.isEmpty(title)? "换车宝典" : title) + " " + link);
                }

                break;

            case TYPE_COPY_LINK:
                content.setLink(link);
                break;
        }
        return content;
    }

    @Override
    protected ShareType[] getShareTypes() {
        // Keys map one-to-one to types in list order. Unknown keys are skipped and repeated keys
        // give repeated entries, so an empty or all-unknown list yields an empty array.
        if(menuKeys != null) {
            final List<ShareType> types = new ArrayList<>();
            ShareType type = null;
            for(int i=0; i < menuKeys.size(); i++) {
                String key = menuKeys.get(i);
                 type = null;
                if("menu:share:wxMessage".equals(key)){
                    type = ShareType.TYPE_WEIXIN;
                }else if("menu:share:wxTimeline".equals(key)) {
                    type = ShareType.TYPE_WEIXIN_CIRCLE;
                }else if("menu:share:qq".equals(key)) {
                    type = ShareType.TYPE_QQ;
                }else if("menu:share:sina".equals(key)) {
                    type = ShareType.TYPE_SINA;
                }else if("menu:share:sms".equals(key)) {
                    type = ShareType.TYPE_SMS;
                }else if("menu:copyUrl".equals(key)){
                    type = ShareType.TYPE_COPY_LINK;
                }

                if(type != null) {
                    types.add(type);
                }
            }

            return types.toArray(new ShareType[types.size()]);
        }else {
            // Without menu keys TYPE_SINA is not offered; it appears only through a sina menu key.
            return new ShareType[] {
                    ShareType.TYPE_WEIXIN,
                    ShareType.TYPE_WEIXIN_CIRCLE,
                    ShareType.TYPE_QQ,
                         ShareType.TYPE_SMS,
                    ShareType.TYPE_COPY_LINK
            };
        }
    }

    public void setWebBridge(JsCallback webBridge) {
        this.webBridge = webBridge;
    }

    public JsCallback getWebBridge() {
        return webBridge;
    }


    /**
     * The list reference is stored as given and read on each getShareTypes call, so later changes
     * to it affect the next target list.
     */
    public void setMenuKeys(List<String> menuKeys) {
        this.menuKeys = menuKeys;
    }
}
