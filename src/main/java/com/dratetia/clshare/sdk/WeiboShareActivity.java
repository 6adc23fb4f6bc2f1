/*
 * Shares text and an optional image to Weibo from an activity started through launch. launch packs
 * the text, an image path and a resource id into the intent. onCreate registers with the Weibo
 * SDK, decodes the image and sends the message at once. The SDK's result comes back through
 * onNewIntent, which dispatches to one of the three WbShareCallback methods. Each of those reports
 * to the ShareManager callback if one is set, resets ShareManager and finishes.
 */
package com.dratetia.clshare.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.clshare.model.ShareErrorCode;
import com.dratetia.clshare.share.ShareManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShareActivity extends Activity implements WbShareCallback {

    private String content;
    private Bitmap image;
    private WbShareHandler shareHandler;

    /**
     * 分享内容
     */
    public static void launch(Context context, String content, String imgPath, int imgId) {
        // These extra keys must match the ones read in onCreate.
        Intent intent = new Intent(context, WeiboShareActivity.class);
        intent.putExtra("extraContent", content);
        intent.putExtra("extraPath", imgPath);
        intent.putExtra("extraId", imgId);
        context.startActivity(intent);
    }

    private String title;
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHandler = new WbShareHandler(this);
        // Registration has to come before shareMessage, which onCreate reaches at its end.
        shareHandler.registerApp();
        content = getIntent().getStringExtra("extraContent");
        String imgPath = getIntent().getStringExtra("extraPath");
        int imgId = getIntent().getIntExtra("extraId", 0);
        // A non-empty path wins over the resource id. An id of 0, the default when the extra is
        // missing, means no image. A file that cannot be decoded leaves image null, and the
        // message then goes out as text only.
        if (!TextUtils.isEmpty(imgPath)) {
            image = BitmapFactory.decodeFile(imgPath);
        } else if (imgId > 0) {
            image = BitmapFactory.decodeResource(getResources(), imgId);
        }
        shareToWeibo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the returned intent to the handler, which calls back onWbShareSuccess,
        // onWbShareCancel or onWbShareFail.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        if (ShareManager.getInstance().getCallback() != null) {
            ShareManager.getInstance().getCallback().onResult(null);
        }
        ShareManager.getInstance().reset();
        finish();
    }

    @Override
    public void onWbShareCancel() {
        if (ShareManager.getInstance().getCallback() != null) {
            ShareManager.getInstance().getCallback().onSuccess();
        }
        ShareManager.getInstance().reset();
        finish();
    }

    @Override
    public void onWbShareFail() {
        if (ShareManager.getInstance().getCallback() != null) {
            // Failure carries SHARE_FAILED's code with a null message.
            ShareManager.getInstance().getCallback().onError(ShareErrorCode.SHARE_FAILED.getCode(), null);
        }
        ShareManager.getInstance().reset();
        finish();
    }

    private void shareToWeibo() {
        // Empty or null content is replaced with a fixed default so the text object always has
        // text.
        if (TextUtils.isEmpty(content)) {
            content = "www.share-site.example";
        }

        WeiboMultiMessage wbMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = content;
        textObject.title = title;
        textObject.actionUrl = link;
        wbMessage.textObject = textObject;

        // The image object is attached only when decoding produced a bitmap.
        if (image != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(image);
            wbMessage.imageObject = imageObject;
        }

        shareHandler.shareMessage(wbMessage, false);
    }

}
