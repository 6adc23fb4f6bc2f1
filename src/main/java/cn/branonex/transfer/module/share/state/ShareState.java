/*
 * A page's share request is stored through the setters. ShareMenuBuilder then calls getTypes for
 * the menu and createItem for each entry's content, and the chosen handler reports back through
 * the listener methods. The fields are read when these methods run, so the setters must be called
 * before the menu is built. The pending response is the state they share: answer posts it and
 * clears it.
 */
package cn.branonex.transfer.module.share.state;

import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.ShareMenuBuilder;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.share.core.model.ShareContent;

import com.dratetia.support.clwebview.JsResponse;
import com.dratetia.support.clwebview.ShareInfo;
import com.dratetia.support.clwebview.CLWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The share of a web page: what the page gave (setShareInfo), the menu entries it allowed
 * (setupToolbar's "menu:share:..." keys, all platforms when none), and the page call answered
 * when the share ends: code 1 shared, 0 failed, 2 cancelled.
 */
public class ShareState extends ShareMenuBuilder implements ShareHandler.Listener {

    private final CLWebView webView;
    private JsResponse response;
    private ShareInfo shareInfo;
    private List<String> menuItems;

    public ShareState(CLWebView webView) {
        this.webView = webView;
    }

    public void setResponse(JsResponse response) {
        this.response = response;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setMenuItems(List<String> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    protected ShareType[] getTypes() {
        // A null list means the page never limited the menu. An empty list is not null and gives a
        // menu with no entries at all.
        if (menuItems == null) {
            return new ShareType[]{ShareType.TYPE_WEIXIN, ShareType.TYPE_WEIXIN_CIRCLE, ShareType.TYPE_QQ,
                    ShareType.TYPE_SINA, ShareType.TYPE_SMS, ShareType.TYPE_COPY_LINK};
        }
        List<ShareType> types = new ArrayList<>();
        // Entries follow the page's order. Unknown keys are skipped, and a repeated key adds its
        // type twice.
        for (String key : menuItems) {
            if ("menu:share:wxMessage".equals(key)) {
                types.add(ShareType.TYPE_WEIXIN);
            } else if ("menu:share:wxTimeline".equals(key)) {
                types.add(ShareType.TYPE_WEIXIN_CIRCLE);
            } else if ("menu:share:qq".equals(key)) {
                types.add(ShareType.TYPE_QQ);
            } else if ("menu:share:sina".equals(key)) {
                types.add(ShareType.TYPE_SINA);
            } else if ("menu:share:sms".equals(key)) {
                types.add(ShareType.TYPE_SMS);
            } else if ("menu:copyUrl".equals(key)) {
                types.add(ShareType.TYPE_COPY_LINK);
            }
        }
        return types.toArray(new ShareType[0]);
    }

    @Override
    protected ShareContent createItem(ShareType shareType) {
        ShareContent content = new ShareContent();
        // Avoids a null check on each field below when the page gave no share info.
        ShareInfo info = shareInfo != null ? shareInfo : new ShareInfo();
        // The page's own url and title win. Otherwise the webview's current url and title are
        // used, or null when there is no webview.
        String link = info.url != null ? info.url : (webView != null ? webView.getUrl() : null);
        content.setTitle(info.title != null ? info.title : (webView != null ? webView.getTitle() : null));
        content.setDesc(info.content);
        content.setLink(link);
        content.setImageUrl(info.image);
        return content;
    }

    /**
     * Needs both a pending response and a webview. Clearing the response afterwards means only the
     * first end event answers the page: success followed by cancel posts code 1 only.
     */
    private void answer(int code) {
        if (response != null && webView != null) {
            response.setCode(code);
            webView.postResponse(response);
            response = null;
        }
    }

    @Override
    public void onShareStart(ShareType type) {
    }

    @Override
    public void onShareSuccess(ShareType type) {
        answer(1);
    }

    @Override
    public void onShareFailed(ShareType type) {
        answer(0);
    }

    @Override
    public void onShareCancel(ShareType type) {
        answer(2);
    }
}
