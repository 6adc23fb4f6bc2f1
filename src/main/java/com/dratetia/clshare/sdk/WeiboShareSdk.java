/*
 * Shares to QQ and logs in through the Tencent SDK. login and share first run checkReady, which
 * needs an activity, an installed QQ and a created Tencent instance. share then builds a Bundle
 * from ShareData according to web, text-only or image content and the shareType, and posts the
 * Tencent call to the main thread. Results arrive at QqUiListener instances, directly or through
 * onActivityResult. The notify methods post to the main thread, call the ShareCallback and reset
 * the shared state.
 */
package com.dratetia.clshare.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dratetia.clshare.model.ShareData;
import com.dratetia.clshare.model.ShareErrorCode;
import com.dratetia.clshare.util.ErrorLogger;
import com.dratetia.clshare.util.FileUtils;
import com.dratetia.clshare.util.FileUtils2;
import com.dratetia.clshare.R;
import com.dratetia.clshare.share.ShareCallback;
import com.dratetia.clshare.share.ShareConfig;
import com.dratetia.clshare.share.ShareManager;
import com.tencent.connect.auth.QQToken;
import com.tencent.open.TDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到QQ空间
 * 分享到QQ好友
 *
 */
public class WeiboShareSdk extends ShareSdk {

    /**
     * Created by init from the config's QQ key; null until then, and used only after checkReady
     * has confirmed it exists.
     */
    Tencent tencent = null;    //信息交互对象
    /**
     * Collects keys from the login answer and then the profile answer; parseResponse adds to it
     * and UserInfoCallback reports it.
     */
    Bundle savedBundle = null;

    /**
     * Cache folder for pictures written before sharing. cacheImage writes the fixed file name, and
     * downloads use the same name with a "1" prefix, so each share overwrites the file of the one
     * before.
     */
    private static String imageDir = Environment.getExternalStorageDirectory() + "/dratetia/clshare/qq/";
    private static String imageFileName = "sharepic.jpg";

    /**
     * Plain listener for share results, while loginListener adds token handling; onActivityResult
     * picks between them by request code.
     */
    private QqUiListener shareListener = new QqUiListener();
    private QqUiListener loginListener = new LoginCallback(this);

    public WeiboShareSdk(Activity activity, ShareCallback callback, ShareConfig request, int shareType) {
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
        if (this.appContext != null) {
            // checkReady calls init on every login and share, so a new Tencent instance is
            // requested each time.
            tencent = Tencent.createInstance(request.getQqParams().getKey(), this.appContext);
        }
    }


    @Override
    public void login() {

        if (!checkReady()) {
            return;
        }

        // The answer arrives at loginListener, either directly or through onActivityResult.
        tencent.login(activity, "all", loginListener);
    }

    /**
     * Passed by LoginCallback.handleToken to receive the profile answer.
     */
    QqUiListener userInfoListener = new UserInfoCallback(this);

    // shareType: 1 = QQ好友, 32 = QQ空间; 图片类型: 0 = 本地资源, 1 = 网络图片, 2 = SD卡图片
    @Override
    public void share(ShareData data) {
        if (!checkReady()) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putString("appName", "");

        // Web share with no image: a picture is always supplied, either the bundled logo as type 0
        // when the config's channel name is empty, or that name as an image URL with type 1. Both
        // description branches pick the picture the same way; only the branch with no description
        // also sets one.
        if (data.isWebShare()) {
            if (!data.hasImage()) {
                if (!data.hasDescription()) {
                    data.setDescription("");
                    if (TextUtils.isEmpty(request.getChannelName())) {
                        data.setImageResource(R.drawable.clshare_logo);
                        data.setImageType(0);
                    } else {
                        data.setImageUrl(request.getChannelName());
                        data.setImageType(1);
                    }
                } else {
                    if (TextUtils.isEmpty(request.getChannelName())) {
                        data.setImageResource(R.drawable.clshare_logo);
                        data.setImageType(0);
                    } else {
                        data.setImageUrl(request.getChannelName());
                        data.setImageType(1);
                    }
                }
            } else {
                // With an image present, a missing description is filled from the summary when
                // there is one.
                if (!data.hasDescription()) {
                    if (data.hasSummary()) {
                        data.setDescription(data.getSummary());
                    } else {
                        data.setDescription("");
                    }
                }
            }

            // For shareType 1 only the one picture that matches imageType goes in the bundle; type
            // 0 is first copied from resources to a file by cacheImage, and an imageType outside 0
            // to 2 adds no picture.
            if (shareType == 1) {
                bundle.putString("title", data.getTitle());
                bundle.putString("summary", data.getSummary());
                if (data.getImageType() == 0) {
                    bundle.putString("imageLocalUrl", cacheImage(data.getImageResource()));
                } else if (data.getImageType() == 1) {
                    bundle.putString("imageUrl", data.getImageUrl());
                } else if (data.getImageType() == 2) {
                    bundle.putString("imageLocalUrl", data.getImagePath());
                }
                bundle.putString("targetUrl", data.getTargetUrl().trim());
                bundle.putInt("req_type", 1);

            } else {
                // Other share types get all three picture sources in a list whatever imageType is;
                // each is added whether or not it is set, and cacheImage gives an empty string for
                // resource id 0.
                bundle.putInt("req_type", 1);
                bundle.putString("title", data.getTitle());
                bundle.putString("summary", data.getSummary());
                ArrayList<String> imageUrl = new ArrayList<>();
                imageUrl.add(cacheImage(data.getImageResource()));
                imageUrl.add(data.getImageUrl());
                imageUrl.add(data.getImagePath());
                bundle.putStringArrayList("imageUrl", imageUrl);
                bundle.putString("targetUrl", data.getTargetUrl().trim());
            }
        } else if (!data.hasImage()) { //文本分享
            if (shareType == 1) {
                notifyError(ShareErrorCode.NOSUPPORTSHARETEXT);
                return;
            }
            if (!data.hasSummary()) {
                data.setSummary(data.getTitle());
            }
            bundle.putInt("req_type", 3);
            bundle.putString("summary", data.getSummary());
        } else {
            if (shareType == 1) {
                // A network picture is first downloaded into the cache folder on the calling
                // thread. A non-zero result from downloadFile aborts the share with
                // NOEXISTSHAREPIC.
                if (data.getImageType() == 0) {
                    bundle.putString("imageLocalUrl", cacheImage(data.getImageResource()));
                } else if (data.getImageType() == 1) {
                    if (FileUtils2.downloadFile(data.getImageUrl(), imageDir, "1" + imageFileName) != 0) {
                        notifyError(ShareErrorCode.NOEXISTSHAREPIC);
                        return;
                    } else {
                        bundle.putString("imageLocalUrl", imageDir + "1" + imageFileName);
                    }
                } else if (data.getImageType() == 2) {
                    bundle.putString("imageLocalUrl", data.getImagePath());
                }
                bundle.putInt("req_type", 5);
            } else {
                // Other share types list the downloaded picture only if the download returned 0; a
                // failed download is skipped without an error. The resource copy and the image
                // path are always added after it.
                if (!data.hasSummary()) {
                    data.setSummary(data.getTitle());
                }
                bundle.putInt("req_type", 3);
                bundle.putString("title", data.getTitle());
                bundle.putString("summary", data.getSummary());
                ArrayList<String> imageUrl = new ArrayList<>();
                if (data.getImageType() == 1) {
                    if (FileUtils2.downloadFile(data.getImageUrl(), imageDir, "1" + imageFileName) == 0) {
                        imageUrl.add(imageDir + "1" + imageFileName);
                    }
                }
                imageUrl.add(cacheImage(data.getImageResource()));
                imageUrl.add(data.getImagePath());
                bundle.putStringArrayList("imageUrl", imageUrl);
            }
        }

        // The Tencent call runs on the main thread, and activity is checked again there because a
        // notification may have reset it in between. For shareType 32 the web flag picks
        // shareToQzone or publishToQzone; any other type sends nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    if (shareType == 1) {
                        tencent.shareToQQ(activity, bundle, shareListener);
                    } else if (shareType == 32) {
                        if (data.isWebShare()) {
                            tencent.shareToQzone(activity, bundle, shareListener);
                        } else {
                            tencent.publishToQzone(activity, bundle, shareListener);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 登录相关的请求交给登录回调处理
        if (requestCode == 11101
                || requestCode == 10102) {
            // The two request codes here go to loginListener so the token is handled; every other
            // result goes to shareListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    /**
     * Runs before login and share. It returns false after scheduling a notification: NULLACTIVIT
     * with no activity, a dialog plus callback.onSuccess and a manager reset when isQqInstalled is
     * false, and NOINITCONFIG when init made no Tencent instance.
     */
    private boolean checkReady() {
        if (activity == null) {
            notifyError(ShareErrorCode.NULLACTIVIT);
            return false;
        }

        if (!isQqInstalled(appContext)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    QQToken qqToken = new QQToken(request.getQqParams().getKey());
                    TDialog dialog = new TDialog(activity, "", "http://openmobile.qq.com/oauth2.0/m_jump_by_version?", null, qqToken);
                    dialog.show();

                    if (callback != null) {
                        callback.onSuccess();
                        activity = null;
                        callback = null;
                    }
                    ShareManager.getInstance().reset();
                }
            });
            return false;
        }

        init();

        if (tencent == null) {
            notifyError(ShareErrorCode.NOINITCONFIG);
            return false;
        }
        return true;
    }

    // 判断QQ是否安装
    public static boolean isQqInstalled(Context context) {
        // A missing package gives false; otherwise the result is true only when compareVersion of
        // the installed versionName against the constant is not negative.
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo("com.tencent.mobileqq", 0);
            if (compareVersion(info.versionName, "") >= 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * compareTo V1 & V2
     * @param version1
     * @param version2
     * @return <0 V1 LT V2, =0 V1 EQ V2, >0 V1 GT V2
     */
    public static int compareVersion(String version1, String version2) {
        // Nulls sort first: two nulls are equal, and a lone null is lower. Otherwise the
        // dot-separated parts are compared as ints from left to right, so "8.2.1" against "8.10"
        // meets 2 < 10 and gives -1. When all shared parts match, the longer string wins, so
        // "8.2.0" against "8.2" gives 1. A compared part that is not a number makes the whole
        // strings compare as text instead.
        if (version1 == null && version2 == null) {
            return 0;
        } else if (version1 != null && version2 == null) {
            return 1;
        } else if (version1 == null) {
            return -1;
        }


        String[] digistArr1 = version1.split("\\.");
        String[] digistArr2 = version2.split("\\.");

        try {
            int idx = 0;
            for (; idx < digistArr1.length && idx < digistArr2.length; idx++) {
                int digist1 = Integer.parseInt(digistArr1[idx]);
                int digist2 = Integer.parseInt(digistArr2[idx]);

                if (digist1 < digist2) {
                    return -1;
                } else if (digist1 > digist2) {
                    return 1;
                }
            }

            return digistArr1.length > idx ? 1 : (digistArr2.length > idx ? -1 : 0);
        } catch (NumberFormatException ex) {
            return version1.compareTo(version2);
        }
    }


    /**
     * Copies a raw resource into the cache file and returns its path, or an empty string when
     * activity is null or id is 0. A failed copy is only printed, and the same path is still
     * returned.
     */
    private String cacheImage(int id) {
        if (activity == null || id == 0) {
            return "";
        }

        try {
            Resources resources = appContext.getResources();
            InputStream in = resources.openRawResource(id);
            FileUtils.saveToFile(imageDir, imageFileName, in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageDir + imageFileName;
    }


    /**
     * Base listener for Tencent results, where cancel, a non-empty JSON completion and an error
     * each end the flow. LoginCallback and UserInfoCallback override onComplete to continue the
     * flow instead.
     */
    public class QqUiListener implements IUiListener {
        @Override
        public void onCancel() {
            notifyCancel();
        }

        @Override
        public void onComplete(final Object response) {
            if (null == response) {
                notifyError(ShareErrorCode.NOVALIDTOKEN);
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;

            if (null != jsonResponse && jsonResponse.length() == 0) {
                notifyError(ShareErrorCode.NOVALIDTOKEN);
                return;
            }

            notifySuccess(null);
        }

        @Override
        public void onError(UiError uiError) {
            if (callback != null) {
                // Unlike notifyError, this calls the callback and reset on the thread the SDK
                // used.
                callback.onError(uiError.errorCode, uiError.errorMessage);
            }
            ErrorLogger.logError(uiError.errorMessage);
            reset();
        }
    }

    /**
     * Copies every top-level key of the JSON answer into the bundle as a string, creating the
     * bundle when it is null. A key already present is overwritten, so the profile answer replaces
     * login values under the same key. A JSONException stops the copy partway and keeps what was
     * added.
     */
    Bundle parseResponse(Object response, Bundle savedBundle) {
        if (savedBundle == null) {
            savedBundle = new Bundle();
        }

        JSONObject jo = (JSONObject) response;
        try {
            Iterator it = jo.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                savedBundle.putString(key, jo.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return savedBundle;
    }

    /**
     * Posting makes the callback run on the main thread whatever thread the result came on. reset
     * afterwards clears callback, so later notifications of the same flow find it null and skip
     * it.
     */
    void notifySuccess(final Bundle bundle) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(bundle);
                }
                reset();
            }
        });
    }

    private void notifyCancel() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
                reset();
            }
        });
    }

    void notifyError(final ShareErrorCode code) {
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
