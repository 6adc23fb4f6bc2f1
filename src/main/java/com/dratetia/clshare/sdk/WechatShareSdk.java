/*
 * Builds WeChat messages from share data or a picture file and sends them to the chat, timeline or
 * favorites scene picked by shareType, and also sends sign-in requests. Each public action first
 * runs checkReady, which needs an activity and creates and registers the WeChat API from the
 * request's app id on first use. Pictures come from a resource, a downloaded file or a local file,
 * chosen by imageType. Each failure found here is posted to the main thread, passed to the
 * callback with its code and message, logged, and followed by reset.
 */
package com.dratetia.clshare.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dratetia.clshare.model.ShareData;
import com.dratetia.clshare.model.ShareErrorCode;
import com.dratetia.clshare.share.ShareCallback;
import com.dratetia.clshare.share.ShareConfig;
import com.dratetia.clshare.util.ErrorLogger;
import com.dratetia.clshare.util.FileUtils2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享到微信好友(4)、朋友圈(8)、收藏(16)
 * WeChat answers through its entry activity, not through this object: once the request is sent,
 * ShareManager's timeout reports the share when the screen resumes.
 */
public class WechatShareSdk extends ShareSdk {

    /**
     * Network pictures are downloaded to this one fixed file, so each download overwrites the
     * last.
     */
    private static String imageDir = Environment.getExternalStorageDirectory() + "/dratetia/clshare/wechat/";
    private static String imageFileName = "sharepic.jpg";

    private IWXAPI api;

    /**
     * A null activity leaves appContext unset, so checkReady stops every action with NULLACTIVIT.
     */
    public WechatShareSdk(Activity activity, ShareCallback callback, ShareConfig request, int shareType) {
        this.activity = activity;
        if (activity != null) {
            appContext = activity.getApplicationContext();
        }
        this.callback = callback;
        this.request = request;
        this.shareType = shareType;
    }

    @Override
    public void init() {
        // Creates the API once per object; later calls reuse it.
        if (appContext != null && api == null) {
            String appId = request.getWechatParams().getKey();
            api = WXAPIFactory.createWXAPI(appContext, appId, true);
            api.registerApp(appId);
        }
    }

    @Override
    public void login() {
        if (!checkReady()) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "clshare";
        api.sendReq(req);
    }

    @Override
    public void share(ShareData data) {
        if (!checkReady()) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = data.getTitle();
        // The description falls back to the summary when there is none.
        msg.description = data.hasDescription() ? data.getDescription() : data.getSummary();
        if (data.isWebShare()) {
            msg.mediaObject = new WXWebpageObject(data.getTargetUrl().trim());
            // A web share goes ahead without a thumbnail when the picture cannot be loaded.
            Bitmap thumb = loadImage(data);
            if (thumb != null) {
                // Thumbnails are scaled to 120 by 120 pixels whatever the source size.
                msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
            }
        } else if (data.hasImage()) {
            Bitmap image = loadImage(data);
            // An image share with no loadable picture fails with NOEXISTSHAREPIC.
            if (image == null) {
                notifyError(ShareErrorCode.NOEXISTSHAREPIC);
                return;
            }
            msg.mediaObject = new WXImageObject(image);
            msg.setThumbImage(Bitmap.createScaledBitmap(image, 120, 120, true));
        } else {
            // Plain text uses the summary, or the title without one, and repeats it as the
            // description.
            String text = data.hasSummary() ? data.getSummary() : data.getTitle();
            msg.mediaObject = new WXTextObject(text);
            msg.description = text;
        }
        send(msg);
    }

    /**
     * Shares the picture file at sharepath to the scene of platform, with action as the message
     * action that WeChat hands back when the message is opened.
     */
    public void shareWithParams(String sharepath, String action, int platform) {
        // Set before checkReady so send picks the scene from platform, e.g. 8 goes to the
        // timeline.
        this.shareType = platform;
        if (!checkReady()) {
            return;
        }
        // Decoded only to check the file and build the thumbnail; the message itself carries the
        // path.
        Bitmap image = BitmapFactory.decodeFile(sharepath);
        if (image == null) {
            notifyError(ShareErrorCode.NOEXISTSHAREPIC);
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = sharepath;
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.messageAction = action;
        msg.setThumbImage(Bitmap.createScaledBitmap(image, 120, 120, true));
        send(msg);
    }

    private void send(WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 8 goes to the timeline, 16 to favorites, and anything else, 4 included, to the chat
        // session.
        if (shareType == 8) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (shareType == 16) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // A refused send is reported as SHARE_FAILED.
        if (!api.sendReq(req)) {
            notifyError(ShareErrorCode.SHARE_FAILED);
        }
    }

    /**
     * The picture named by imageType: 0 the resource, 1 the downloaded address, 2 the file.
     */
    private Bitmap loadImage(ShareData data) {
        switch (data.getImageType()) {
            case 0:
                // A zero resource id means there is no picture.
                return data.getImageResource() == 0 ? null
                        : BitmapFactory.decodeResource(appContext.getResources(), data.getImageResource());
            case 1:
                // Any non-zero result from the download counts as failure and gives no picture.
                if (FileUtils2.downloadFile(data.getImageUrl(), imageDir, imageFileName) != 0) {
                    return null;
                }
                return BitmapFactory.decodeFile(imageDir + imageFileName);
            case 2:
                return TextUtils.isEmpty(data.getImagePath()) ? null : BitmapFactory.decodeFile(data.getImagePath());
            default:
                return null;
        }
    }

    /**
     * Returns false after reporting why: NULLACTIVIT without an activity, NOINITCONFIG when no API
     * could be made.
     */
    private boolean checkReady() {
        if (activity == null) {
            notifyError(ShareErrorCode.NULLACTIVIT);
            return false;
        }
        init();
        if (api == null) {
            notifyError(ShareErrorCode.NOINITCONFIG);
            return false;
        }
        return true;
    }

    private void notifyError(final ShareErrorCode code) {
        // Posting to the main looper runs the callback on the UI thread, after the current call
        // returns, even when the error arises on another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code.getCode(), code.toString());
                }
                ErrorLogger.logError(code.toString());
                reset();
            }
        });
    }
}
