package com.dratetia.clshare.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.clshare.constant.ShareErrorCode;
import com.dratetia.clshare.share.ShareManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.share.O00000Oo_2;

public class WeiboShareActivity extends Activity implements com.sina.weibo.sdk.share.O000000o_2 {

    private String content;
    private Bitmap image;
    private O00000Oo_2 shareHandler;

    /**
     * 分享内容
     */
    public static void launch(Context context, String content, String imgPath, int imgId) {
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
        shareHandler = new O00000Oo_2(this);
        shareHandler.O000000o();
        content = getIntent().getStringExtra("extraContent");
        String imgPath = getIntent().getStringExtra("extraPath");
        int imgId = getIntent().getIntExtra("extraId", 0);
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
        shareHandler.O000000o(intent, this);
    }

    @Override
    public void O000000o() {
        if (ShareManager.getInstance().getCallback() != null) {
            ShareManager.getInstance().getCallback().onSuccess(null);
        }
        ShareManager.getInstance().reset();
        finish();
    }

    @Override
    public void O00000Oo() {
        if (ShareManager.getInstance().getCallback() != null) {
            ShareManager.getInstance().getCallback().onCancel();
        }
        finish();
    }

    @Override
    public void O00000o0() {
        if (ShareManager.getInstance().getCallback() != null) {
            ShareManager.getInstance().getCallback().onError(ShareErrorCode.SHARE_FAILED.getCode(), null);
        }
        finish();
    }

    private void shareToWeibo() {
        if (TextUtils.isEmpty(content)) {
            content = "www.share-site.example";
        }

        com.sina.weibo.sdk.api.O000000o_2 wbMessage = new com.sina.weibo.sdk.api.O000000o_2();

        TextObject textObject = new TextObject();
        textObject.O0000O0o = content;
        textObject.O00000o_3 = title;
        textObject.O000000o = link;
        wbMessage.O000000o = textObject;

        if (image != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.O000000o(image);
            wbMessage.O00000Oo = imageObject;
        }

        shareHandler.O000000o(wbMessage, false);
    }

}
