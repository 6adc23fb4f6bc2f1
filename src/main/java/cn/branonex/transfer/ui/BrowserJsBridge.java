/*
 * Connects a page in a CLWebView to native app features. Calls from page script land in the
 * JsListener methods, which handle login, phone binding, toolbar and menu changes, sharing, image
 * capture and upload, location, and account authorization. Each method answers by filling in the
 * JsResponse it was handed and sending it back through postJsResponse. Actions that finish later,
 * such as login screens, photo pickers, uploads and network calls, keep that response in a field
 * and answer it from a callback. The host fragment calls onBroadcastReceived,
 * onActivityResultHandled, onPhotosChosen and the chooser error and cancel hooks to deliver those
 * results. WebView client events go to the optional WebClientListener.
 */
package cn.branonex.transfer.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.branonex.user.prefs.UserPrefs;
import cn.branonex.transfer.R;
import cn.branonex.transfer.api.CarOwnerApi;
import cn.branonex.transfer.api.UploadApi;
import cn.branonex.transfer.app.EventLogger;
import cn.branonex.transfer.courier.login.LoginRouter;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.UploadResult;
import cn.branonex.transfer.model.oauth.AuthInfo2;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;
import cn.branonex.transfer.share.ShareDialog;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.module.share.state.ShareState;
import cn.branonex.transfer.ui.news.extra.ptr.DratetiaPtrRefresh;
import cn.branonex.transfer.utils.ActivityUtils;
import cn.branonex.transfer.utils.ImageCompressor;
import cn.branonex.transfer.utils.LoginManager;
import cn.branonex.transfer.utils.Placeholders;
import cn.branonex.transfer.utils.VideoChooserHelper;
import cn.branonex.transfer.widget.dialog.AuthDialog;
import cn.branonex.transfer.widget.dialog.DialogItem;
import cn.branonex.transfer.widget.dialog.PersonalDialog;
import cn.branonex.transfer.widget.toolbar.ClToolbar;

import com.dratetia.libraries.clui.tips.loading.LoadingTips;
import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.clwebview.JsResponse;
import com.dratetia.support.clwebview.ShareInfo;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.request.ImageRequestBuilder;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.location.LocationPrefs;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.permission.PermissionRequester;
import com.dratetia.support.permission.callback.ResultCallback;
import com.dratetia.support.permission.callback.SingleCallback;
import com.dratetia.support.permission.model.Permission;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.common.utils.Logger;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answers the script calls from one browser fragment and relays the WebView's page and chrome
 * events. Several pending JsResponse fields are shared across calls, so only the latest request of
 * each kind receives its result.
 */
public class BrowserJsBridge implements CLWebView.JsListener {

    /**
     * Runs every reply to the page on the main thread, and also holds the 20-second loading
     * timeout that setLoading schedules with the loadingTimeout token.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    /**
     * Serves several purposes: it is the host for startActivity and finish, it is checked against
     * PhotoFragment for photo capture, and it is where load errors are reported.
     */
    private CommonBrowserFragment fragment;
    private CLWebView webView;
    private ClToolbar toolbar;
    private ShareDialog shareHelper;
    private ShareState shareState;
    private DratetiaPtrRefresh refreshLayout;
    /**
     * Optional. When it is null, the page lifecycle events are dropped and the intercept hooks
     * return null.
     */
    private WebClientListener clientListener;
    /**
     * 页面注入的JavaScript
     */
    private String injectJs;
    /**
     * 页面模式
     */
    private int pageMode;
    private com.dratetia.support.clwebview.JsResponse cityCodeCall;
    private com.dratetia.support.clwebview.JsResponse plateCall;
    private com.dratetia.support.clwebview.JsResponse locationCall;
    private com.dratetia.support.clwebview.JsResponse loginCall;
    private com.dratetia.support.clwebview.JsResponse carNoCall;
    private com.dratetia.support.clwebview.JsResponse contactCall;
    private com.dratetia.support.clwebview.JsResponse scanCall;
    private com.dratetia.support.clwebview.JsResponse bindPhoneCall;
    /**
     * Waits for the upload result of an image chosen through chooseImage. It is answered by
     * uploadImage when uploadPending is false.
     */
    private com.dratetia.support.clwebview.JsResponse photoCall;
    /**
     * Waits for the upload result of a card photo taken through takeCameraPhoto. It is answered by
     * uploadImage when uploadPending is true.
     */
    private com.dratetia.support.clwebview.JsResponse cameraResultCall;
    private com.dratetia.support.clwebview.JsResponse shareCall;
    /**
     * Tells onPhotosChosen where picked files go. 1001 means upload them through uploadImage. 1003
     * and 1005 mean hand them to the multi-file WebView callback. 1002 and 1004 mean hand them to
     * the single-file callback.
     */
    private int pendingRequestCode;
    private ValueCallback<android.net.Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Chooses which of cameraResultCall and photoCall receives the upload outcome. takeCameraPhoto
     * sets it and chooseImage clears it.
     */
    private boolean uploadPending;
    /**
     * Set when an entry in the upload dialog is tapped, so that dismissing the dialog afterwards
     * does not release the WebView file callbacks.
     */
    private boolean photoPicked;
    private String pageTitle;
    private LoadingTips uploadTips;
    private boolean hasTransId;
    /**
     * Used only as an identity token, so that setLoading(false) can remove the pending timeout
     * without touching other posts on mainHandler.
     */
    private final Object loadingTimeout = new Object();

    // 车友API
    private Call<ApiResponse<AuthInfo2>> unionCall;
    private Call<ApiResponse<Map<String, String>>> authCall;
    private Call<ApiResponse<Map<String, String>>> unionIdCall;

    /**
     * Only stores its arguments. setShareHelper, setShareState and setRefreshLayout must be called
     * before the page uses sharing, menus or loading, because those paths use the fields without a
     * null check.
     */
    public BrowserJsBridge(CommonBrowserFragment fragment, CLWebView webView, ClToolbar toolbar, int pageMode) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.webView = webView;
        this.toolbar = toolbar;
        this.pageMode = pageMode;
        this.uploadTips = new LoadingTips(fragment.getContext());
    }

    public void setClientListener(WebClientListener clientListener) {
        this.clientListener = clientListener;
    }

    public void setShareHelper(ShareDialog shareHelper) {
        this.shareHelper = shareHelper;
    }

    public void setShareState(ShareState shareState) {
        this.shareState = shareState;
    }

    public void setRefreshLayout(DratetiaPtrRefresh refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setInjectJs(String injectJs) {
        this.injectJs = injectJs;
    }

    @Override
    public void setupToolbar(boolean hidden, List<String> rightMenuItems, boolean backBtnVisible, boolean terminate) {
        //右上角更多按钮，如果是pageMode1默认不显示
        if (pageMode != 1) {
            toolbar.setItemVisible(R.id.menu_browser_more, hidden);
        }
        // In terminate mode the back arrow closes the whole activity instead of going back in the
        // page history.
        if (terminate) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                }
            });
        }
        if (rightMenuItems != null && rightMenuItems.size() > 0) {
            boolean openInBrowser = rightMenuItems.contains("menu:openWithBrowser");
            toolbar.setItemVisible(R.id.sub_menu_open_with_browser, openInBrowser);
            boolean refresh = rightMenuItems.contains("menu:refresh");
            toolbar.setItemVisible(R.id.sub_menu_refresh, refresh);
            if (openInBrowser) {
                rightMenuItems.remove("menu:openWithBrowser");
            }
            if (refresh) {
                rightMenuItems.remove("menu:refresh");
            }
            //如果底层修改了默认行为并返回了其他的菜单项，则显示分享菜单项
            toolbar.setItemVisible(R.id.sub_menu_share, rightMenuItems.size() > 0);
            shareState.setMenuItems(rightMenuItems);
        } else {
            //无参数，按照默认值显示
            toolbar.setItemVisible(R.id.sub_menu_open_with_browser, true);
            toolbar.setItemVisible(R.id.sub_menu_refresh, true);
            toolbar.setItemVisible(R.id.sub_menu_share, true);
            shareState.setMenuItems(null);
        }
    }

    @Override
    public void setShareInfo(final JsResponse response, final ShareInfo params) {
        shareState.setResponse(response);
        shareState.setShareInfo(params);
        // empty type
        if (TextUtils.isEmpty(params.type)) {
            shareHelper.setMenuBuilder(shareState);
            shareHelper.show();
        } else {
            // platform shortcut
            String type = params.type;
            if ("clMessage".equals(type)) {
                shareHelper.share(ShareType.TYPE_CHEYOU);
            } else if ("wxMessage".equals(type)) {
                shareHelper.share(ShareType.TYPE_WEIXIN);
            } else if ("wxTimeline".equals(type)) {
                shareHelper.share(ShareType.TYPE_WEIXIN_CIRCLE);
            } else if ("qq".equals(type)) {
                shareHelper.share(ShareType.TYPE_QQ);
            } else if ("sina".equals(type)) {
                shareHelper.share(ShareType.TYPE_SINA);
            } else if ("sms".equals(type)) {
                shareHelper.share(ShareType.TYPE_SMS);
            }
        }
    }

    @Override
    public void showDialog(String options, String title, JsResponse response) {
        // Not implement
    }

    @Override
    public void requireLogin(String ev, final JsResponse response) {
        if (LoginManager.getInstance().requireLoginWithListener(context, new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                sendLoginInfo(response);
            }

            @Override
            public void onLoginCancel() {
                response.setCode(-1);
                postJsResponse(response);
            }
        })) {
            sendLoginInfo(response);
        } else {
            // 记录事件日志
            if (!TextUtils.isEmpty(ev)) {
                EventLogger.logEvent(context, "602_logreg", ev);
            }
        }

    }

    @Override
    public void checkLogin(JsResponse response) {
        if (UserInfoPrefs.isLogin(context)) {
            response.put("用户已登陆");
            postJsResponse(response);
        } else {
            response.setCode(-1);
            response.put("用户未登陆");
            postJsResponse(response);
        }
    }

    @Override
    public void login(final JsResponse response) {
        if (LoginManager.getInstance().requireLoginWithListener(context, new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                response.put("用户已登陆");
                postJsResponse(response);
            }

            @Override
            public void onLoginCancel() {
                response.setCode(-1);
                response.put("已取消登录");
                postJsResponse(response);
            }
        })) {
            response.put("用户已登陆");
            postJsResponse(response);
        }
    }

    @Override
    public void relogin(final JsResponse response) {
        loginCall = response;
        UserInfoPrefs.clear(context);
        LoginRouter.launchLogin(context);
    }

    @Override
    public void bindPhone(final JsResponse response) {
        if (!UserInfoPrefs.isLogin(context)) {
            response.setCode(-1);
            postJsResponse(response);
            return;
        }
        String phone = UserPrefs.getPhone(context);
        // An empty stored phone, or the value "0", counts as unbound.
        boolean phoneBinded = !TextUtils.isEmpty(phone) && !"0".equals(phone);
        if (phoneBinded) {
            response.setCode(1);
            response.put("phone", phone);
            postJsResponse(response);
        } else {
            bindPhoneCall = response;
            LoginRouter.launchBindPhone(fragment.getActivity(), "");
        }
    }

    @Override
    public void getLoginStatus(JsResponse response) {
        if (UserInfoPrefs.isLogin(context)) {
            String phone = UserPrefs.getPhone(context);
            boolean phoneBinded = !TextUtils.isEmpty(phone);
            response.put("code", phoneBinded ? 1 : 0);
            postJsResponse(response);
        } else {
            response.setCode(-1);
            postJsResponse(response);
        }
    }

    @Override
    public void setToolbarVisible(boolean visible, JsResponse response) {
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        postJsResponse(response);
    }

    @Override
    public void showLoading(JsResponse response) {
        // Not implement
    }

    @Override
    public void hideLoading(JsResponse response) {
        // Not implement
    }

    @Override
    public void setLoading(boolean loading, final JsResponse response) {
        if (loading) {
            // Start refresh
            refreshLayout.autoRefresh();
            mainHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                    response.setCode(-1);
                    postJsResponse(response);
                }
            }, loadingTimeout, SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(20));
        } else {
            mainHandler.removeCallbacksAndMessages(loadingTimeout);
            // Stop refresh
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void openUrl(String url, JsResponse response) {
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra("news_url", url);
        if (!TextUtils.isEmpty(injectJs)) {
            intent.putExtra("extra_inject_js", injectJs);
        }
        fragment.startActivity(intent);
        response.setCode(1);
        postJsResponse(response);
    }

    @Override
    public void openWeixin(String weixinUrl, JsResponse response) {
        this.shareCall = response;
        IWXAPI api;
        //通过WXAPIFactory工厂获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        //判断是否存在微信客户端
        if (api.isWXAppInstalled()) {
            OpenWebview.Req openWebview = new OpenWebview.Req();
            openWebview.url = weixinUrl;
            api.sendReq(openWebview);
        } else {
            response.setCode(2);
            response.put("微信未安装");
        }
    }

    @Override
    public void setTitle(String title) {
        pageTitle = title;
        toolbar.setMiddleTitle(title);
    }

    @Override
    public void setRightMenu(String text, String imageUrl, final String jsFunction, final JsResponse response) {
        toolbar.getMenu().clear();
        View old = toolbar.findViewById(R.id.navigation_custom_img_menu);
        if (old != null) {
            toolbar.removeView(old);
        }
        if (!TextUtils.isEmpty(text)) {
            MenuItem menuItem = toolbar.getMenu().add(Menu.NONE, 0, 0, text);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The function is run only when its name is a dotted identifier path, such as
                    // app.onMenu. Any other value skips the script but still answers the page with
                    // 1.
                    if (!TextUtils.isEmpty(jsFunction) && jsFunction.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
                        webView.loadUrl("javascript:" + jsFunction + "();");
                    }
                    if (response != null) {
                        response.setCode(1);
                        postJsResponse(response);
                    }
                    return true;
                }
            });
        }
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(imageUrl)) {
            ImageView imageField = new ImageView(context);
            imageField.setId(R.id.navigation_custom_img_menu);
            // Sizes the icon at 32 dp square, centred vertically at the right edge with an 8 dp
            // margin. It is added straight to the toolbar view and not to its menu.
            int px = DensityUtils.dpToPx(32.0F);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(px, px);
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            lp.rightMargin = DensityUtils.dpToPx(8.0F);
            imageField.setLayoutParams(lp);
            toolbar.addView(imageField);
            ImageLoader.display(context,
                    new ImageRequestBuilder()
                            .url(imageUrl)
                            .into(imageField)
                            .placeholder(Placeholders.placeholderDrawable)
                            .build());
            imageField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(jsFunction) && jsFunction.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
                        webView.loadUrl("javascript:" + jsFunction + "();");
                    }
                    if (response != null) {
                        response.setCode(1);
                        postJsResponse(response);
                    }
                }
            });
        }
    }

    @Override
    public void setCarInfo(String carNumber, String carId, JsResponse response) {
        // Not implement
    }

    @Override
    public void chooseImage(int type, final JsResponse response) {
        photoCall = response;
        pendingRequestCode = 1001;
        uploadPending = false;
        if (type == 0) {
            ArrayList<DialogItem> poItems = new ArrayList<DialogItem>();
            DialogItem albumItem = new DialogItem();
            albumItem.setText("相册");
            DialogItem cameraItem = new DialogItem();
            cameraItem.setText("拍照");
            poItems.add(albumItem);
            poItems.add(cameraItem);
            final PersonalDialog dialog = new PersonalDialog(context, "选择图片", R.color.common_desc, poItems);
            dialog.setListener(new PersonalDialog.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Position 0 is the album entry and position 1 is the camera entry, matching
                    // the order in which the items were added.
                    switch (position) {
                        case 0:
                            if (fragment instanceof PhotoFragment) {
                                fragment.getTakePhoto().album()
                                        .count(1).start();
                            }
                            break;
                        case 1:
                            if (fragment instanceof PhotoFragment) {
                                fragment.getTakePhoto().camera()
                                        .count(1).config().compress().start();
                            }
                            break;
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    response.setCode(2);
                    postJsResponse(response);
                }
            });
            dialog.show();
        } else if (type == 1) {
            if (fragment instanceof PhotoFragment) {
                fragment.getTakePhoto().camera()
                        .count(1).config().compress().start();
            }
        } else if (type == 2) {
            if (fragment instanceof PhotoFragment) {
                fragment.getTakePhoto().album()
                        .count(1).config()
                        .compress()
                        .maxSize(200).start();
            }
        }
    }

    @Override
    public void takeCameraPhoto(int cardType, int cardFace, JsResponse response) {
        uploadPending = true;
        cameraResultCall = response;
        pendingRequestCode = 1001;
        String cardName;
        int[] bgArray = null;
        if (cardType == 1) {
            cardName = "驾驶证";
            bgArray = cardFace == 1 ?
                    new int[]{R.drawable.camera_driving_license_bg} :
                    new int[]{R.drawable.camera_driving_license_inverse_bg};
        } else if (cardType == 0) {
            cardName = "行驶证";
            bgArray = cardFace == 1 ? new int[]{R.drawable.camera_frame_bg} : new int[]{R.drawable.camera_frame_inverse_bg};
        } else if (cardType == 2) {
            cardName = "身份证";
            bgArray = cardFace == 1 ? new int[]{R.drawable.camera_id_card_bg} : new int[]{R.drawable.camera_id_card_inverse_bg};
        } else {
            cardName = null;
        }
        // The hint string is built before the name check, so for an unknown cardType it is
        // formatted with a null name but never shown.
        String bottomDesc = cardFace == 1 ?
                context.getString(R.string.camera_bottom_desc, cardName) :
                context.getString(R.string.camera_bottom_inverse_desc, cardName);
        if (!TextUtils.isEmpty(cardName)) {
            if (fragment instanceof PhotoFragment) {
                fragment.getTakePhoto().camera()
                        .count(1)
                        .tips(bottomDesc)
                        .frames(bgArray)
                        .start();
            }
        }
    }

    @Override
    public void getLocation(JsResponse response) {
        SharedPreferences sp = LocationPrefs.getPrefs(context);
        String lat = sp.getString("pre_location_lat", null);
        if (TextUtils.isEmpty(lat)) {
            response.setCode(-1);
            postJsResponse(response);
        } else {
            String lng = sp.getString("pre_location_lng", null);
            String country = sp.getString("pre_location_country", null);
            String province = sp.getString("pre_location_province", null);
            String city = sp.getString("pre_location_city", null);
            String district = sp.getString("pre_location_district", null);
            String address = sp.getString("pre_location_address", null);
            String adCode = sp.getString("pre_location_adcode", null);
            String cityCode = sp.getString("pre_location_city_code", null);

            response.put("gcjLat", lat);
            response.put("gcjLng", lng);
            response.put("gaodCityCode", cityCode);
            response.put("gdAdCode", adCode);
            response.put("country", country);
            response.put("province", province);
            response.put("city", city);
            response.put("district", district);
            response.put("address", address);
            response.setCode(1);
            postJsResponse(response);
        }
    }

    @Override
    public void saveLocation(String lat, String lng, String type, String cityCode, JsResponse response) {
        // Not implement
    }

    @Override
    public void closePage(JsResponse response) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
        postJsResponse(response);
    }

    @Override
    public void saveRecord(String data, String ipStart, String ipEnd, String phone, String street, String value, Boolean reset, JsResponse response) {
        // Not implement
    }

    @Override
    public void getStorage(String key, JsResponse response) {
        // Not implement
    }

    @Override
    public void setStorage(String key, JsResponse response) {
        // Not implement
    }

    @Override
    public void invokeAction(String action, JsResponse response) {
        // Not implement
    }

    @Override
    public void setCookie(String key, String value, JsResponse response) {
        // Not implement
    }

    @Override
    public void goBack(JsResponse response) {
        // Not implement
    }

    @Override
    public void clearCache(JsResponse response) {
        // Not implement
    }

    /**
     * Fills a JsResponse with the current account: uid, token, nickname and avatar. It also sets
     * the WebView's auth cookie, so later page requests carry the same login. Nothing is sent once
     * the fragment is destroyed.
     */
    private void sendLoginInfo(JsResponse response) {
        if (ActivityUtils.isFragmentDestroyed(fragment)) {
            return;
        }
        String token = UserPrefs.getAcToken(context);
        String uid = UserPrefs.getUserId(context);
        if (webView != null) {
            webView.setAuthCookie(uid, token);
        }
        response.setCode(1);
        // A stored uid of "-1", or no uid, is reported as an empty string. Example: uid "-1" gives
        // "uid": "".
        response.put("uid", TextUtils.equals(uid, "-1") || uid == null ? "" : uid);
        response.put("token", token);
        response.put("nickname", UserPrefs.getNickName(context));
        response.put("avatar", UserPrefs.getAvatar(context));
        postJsResponse(response);
    }

    @Override
    public void startShare(String title, String content, String url, String picUrl, JsResponse response) {
        // Not implement
    }

    @Override
    public void vibrate(JsResponse response) {
        // Not implement
    }

    @Override
    public void getDeviceInfo(String key, JsResponse response) {
        // Not implement
    }

    @Override
    public void getAppVersion(JsResponse response) {
        // Not implement
    }

    @Override
    public void reportError(String msg, String data, JsResponse response) {
        // Not implement
    }

    @Override
    public void logEvent(String tag, String data) {
        EventLogger.logEvent(context, tag, data);
    }

    @Override
    public void submitForm(String url, String postData, String method, String contentType, JsResponse response) {
        // Not implement
    }

    @Override
    public void hideKeyboard(JsResponse response) {
        // Not implement
    }

    @Override
    public void scrollTop(JsResponse response) {
        // Not implement
    }

    /**
     * Shows a progress tip, compresses the image file, and posts it as multipart form data. The
     * outcome goes to cameraResultCall or photoCall depending on uploadPending. If compression
     * returns null, the tip is dismissed and code 0 is sent without any upload.
     */
    private void uploadImage(String file) {
        uploadTips.showLoading("提交中...");
        File compressed = ImageCompressor.saveCompressedFile(context, new File(file));
        if (compressed == null) {
            uploadTips.dismiss();
            JsResponse failed = uploadPending ? cameraResultCall : photoCall;
            failed.setCode(0);
            postJsResponse(failed);
            return;
        }
        UploadApi uploadApi = ApiFactory.create(UploadApi.class);
        uploadApi.upload(1, RequestBody.create(MediaType.parse("multipart/form-data"), compressed))
                .enqueue(new Callback<ApiResponse<UploadResult>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<UploadResult>> call, Response<ApiResponse<UploadResult>> response) {
                        uploadTips.dismiss();
                        ApiResponse<UploadResult> result = response.body();
                        // Success needs a body, server code 0 and non-null data. The page URL is
                        // then the fixed picture host followed by the returned temp path. Every
                        // other outcome, including an HTTP error with no body, sends code 0.
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            String url = "http://picture.example/" + result.getData().getTemp();
                            if (uploadPending) {
                                cameraResultCall.setCode(1);
                                cameraResultCall.put("url", url);
                                postJsResponse(cameraResultCall);
                            } else {
                                photoCall.setCode(1);
                                photoCall.put("url", url);
                                postJsResponse(photoCall);
                            }
                        } else if (uploadPending) {
                            cameraResultCall.setCode(0);
                            postJsResponse(cameraResultCall);
                        } else {
                            photoCall.setCode(0);
                            postJsResponse(photoCall);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<UploadResult>> call, Throwable t) {
                        uploadTips.dismiss();
                        if (uploadPending) {
                            cameraResultCall.setCode(0);
                            postJsResponse(cameraResultCall);
                        } else {
                            photoCall.setCode(0);
                            postJsResponse(photoCall);
                        }
                    }
                });
    }

    /**
     * Shows the album-or-camera dialog for a page file input and records which WebView callback
     * the picked files go to. camera true gives codes 1003 and 1005 (multi-file callback), and
     * false gives 1002 and 1004 (single-file callback). In this class onShowFileChooser always
     * passes true.
     */
    private void showPhotoChooser(final boolean camera, final boolean imageTypeOnly) {
        ArrayList<DialogItem> poItems = new ArrayList<DialogItem>();
        DialogItem albumItem = new DialogItem();
        albumItem.setText("相册");
        DialogItem cameraItem = new DialogItem();
        cameraItem.setText("拍照");
        poItems.add(albumItem);
        poItems.add(cameraItem);
        photoPicked = false;
        final PersonalDialog dialog = new PersonalDialog(context, "上传图片", R.color.common_desc, poItems);
        PersonalDialog.ItemClickListener listener = new PersonalDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Must be set before dialog.dismiss() runs below. The dismiss listener checks this
                // flag and would otherwise release the file callback that the picker is about to
                // fill.
                photoPicked = true;
                switch (position) {
                    case 0:
                        pendingRequestCode = camera ? 1003 : 1002;
                        if (fragment instanceof PhotoFragment) {
                            fragment.getTakePhoto().album()
                                    .count(!imageTypeOnly ? 1 : 0)
                                    .start();
                        }
                        break;
                    case 1:
                        pendingRequestCode = camera ? 1005 : 1004;
                        if (fragment instanceof PhotoFragment) {
                            fragment.getTakePhoto().camera()
                                    .count(1).config().compress().start();
                        }
                        break;

                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                // Not implement
            }
        };
        // The dismiss listener fires for item taps and also for back presses or outside touches.
        // Only the second kind should release the file callbacks.
        dialog.setOnDismissListener(di -> onPhotoDialogDismissed(di));
        dialog.setListener(listener);
        dialog.show();
    }

    private void onPhotoDialogDismissed(DialogInterface di) {
        // A dismissal without a pick answers the WebView with null, which ends its pending file
        // chooser with no file.
        if (!photoPicked) {
            resetFileCallbacks();
        }
    }

    @Override
    public void openApiGetToken(final Uri uri) {
        if (UserPrefs.isLoggedIn(context)) {
            Logger.debug("openApiGetToken: login");
            webView.setAuthCookie(UserPrefs.getUserId(context), UserPrefs.getAcToken(context));
            webView.loadUrl(uri.toString());
        } else {
            Logger.debug("openApiGetToken: start login");
            LoginManager.getInstance().requireLoginWithListener(context, new LoginManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    Logger.debug("openApiGetToken: success");
                    webView.setAuthCookie(UserPrefs.getUserId(context), UserPrefs.getAcToken(context));
                    webView.loadUrl(uri.toString());
                }
            });
        }
    }

    @Override
    public void onFileUploaded(Uri uri) {
        if (clientListener != null) {
            clientListener.onFileUploaded(uri);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (clientListener != null) {
            clientListener.onProgressChanged(view, progress);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        fragment.showError(failingUrl);
    }

    @Override
    public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (clientListener != null) {
            clientListener.onSslError(view, handler, error);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (clientListener != null) {
            clientListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (clientListener != null) {
            clientListener.onReceivedTitle(title);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptUrl(WebView view, String url) {
        if (clientListener != null) {
            return clientListener.shouldInterceptUrl(view, url);
        }
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (clientListener != null) {
            return clientListener.shouldInterceptRequest(view, request);
        }
        return null;
    }

    @Override
    public String interceptScript(WebView view, String url, boolean onEnd) {
        if (clientListener != null) {
            return clientListener.interceptScript(view, url, onEnd);
        }
        return null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (clientListener != null) {
            clientListener.onPageFinished(view, url);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (VideoChooserHelper.getInstance().onShowFileChooser(webView, filePathCallback, fragment, fileChooserParams)) {
            return true;
        }
        uploadMessageArray = filePathCallback;
        if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            showPhotoChooser(true, true);
        } else {
            showPhotoChooser(true, false);
        }
        return true;
    }

    /**
     * Called by the host with app broadcasts. The bind-phone broadcast answers bindPhoneCall with
     * the new phone. The login broadcast always refreshes the auth cookie. When relogin left a
     * pending request, it is answered once with the account fields and then cleared, so a later
     * login broadcast does not answer it again.
     */
    protected void onBroadcastReceived(Intent intent) {
        if ("receiver_bind_phone_success".equals(intent.getAction())) {
            if (bindPhoneCall != null) {
                String phone = UserPrefs.getPhone(context);
                bindPhoneCall.setCode(1);
                bindPhoneCall.put("phone", phone);
                postJsResponse(bindPhoneCall);
            }
        } else if ("receiver_login_success".equals(intent.getAction())) {
            String token = UserPrefs.getAcToken(context);
            String uid = UserPrefs.getUserId(context);
            if (webView != null) {
                webView.setAuthCookie(uid, token);
            }
            if (loginCall != null) {
                loginCall.setCode(1);
                loginCall.put("uid", TextUtils.equals(uid, "-1") || uid == null ? "" : uid);
                loginCall.put("token", token);
                loginCall.put("nickname", UserPrefs.getNickName(context));
                loginCall.put("avatar", UserPrefs.getAvatar(context));
                postJsResponse(loginCall);
                loginCall = null;
            }
        }
    }

    /**
     * Handles results from scan and picker screens. Any non-OK result first releases the pending
     * WebView file callbacks with null and returns before request codes are checked. For codes 8,
     * 9 and 10, a missing "code" extra is reported as -1.
     */
    protected void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            resetFileCallbacks();
            return;
        }
        if (requestCode == 5) {
            String carNo = data.getStringExtra("scan_no");
            String transId = data.getStringExtra("trans_id");
            // The transId entry is added only when the flag is set and the result carries a
            // non-empty trans id. The plate number is always added.
            if (hasTransId && CollectionUtils.isNotEmpty(transId)) {
                carNoCall.put("transId", transId);
            }
            carNoCall.put("carNo", carNo);
            carNoCall.setCode(1);
            postJsResponse(carNoCall);
        } else if (requestCode == 6) {
            String scanValue = data.getStringExtra("scan_no");
            // A scan with no value sends no reply, and scanCall stays unanswered.
            if (scanValue != null) {
                scanCall.setCode(1);
                scanCall.put("value", scanValue);
                postJsResponse(scanCall);
            }
        } else if (requestCode == 8) {
            int cityCode = data.getIntExtra("code", -1);
            cityCodeCall.put("code", cityCode);
            postJsResponse(cityCodeCall);
        } else if (requestCode == 9) {
            int plateCode = data.getIntExtra("code", -1);
            plateCall.put("code", plateCode);
            postJsResponse(plateCall);
        } else if (requestCode == 10) {
            int provinceCode = data.getIntExtra("code", -1);
            locationCall.put("code", provinceCode);
            postJsResponse(locationCall);
        } else if (requestCode == 11) {
            contactCall.put("name", data.getStringExtra("name"));
            contactCall.put("phone", data.getStringExtra("phone"));
            postJsResponse(contactCall);
        }
    }

    /**
     * Every reply goes through here. Null webView or response is dropped silently. The send is
     * always posted to the main looper, so callers on any thread, including network callbacks,
     * deliver in posting order on the UI thread.
     */
    private void postJsResponse(final JsResponse response) {
        if (webView == null || response == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.postResponse(response);
            }
        });
    }

    /**
     * Answers both kinds of WebView file callbacks with null and drops them, ending any open file
     * chooser with no selection. It also resets photoPicked for the next dialog.
     */
    private void resetFileCallbacks() {
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        photoPicked = false;
    }

    /**
     * Called by the host fragment with the paths returned by the photo picker. Code 1001 uploads
     * only the first path. Codes 1003 and 1005 turn every path into a file Uri for the multi-file
     * callback, and an empty list gives null. Codes 1002 and 1004 give the first path to the
     * single-file callback. Any other code ignores the photos.
     */
    void onPhotosChosen(List<String> selectedPhotos) {
        switch (pendingRequestCode) {
            case 1001:
                uploadImage(selectedPhotos.get(0));
                break;
            case 1003:
            case 1005:
                // The multi-file callback can already be gone, for example after an earlier reset.
                // The photos are then dropped and state is reset.
                if (uploadMessageArray == null) {
                    resetFileCallbacks();
                    return;
                }
                Uri[] uris = new Uri[selectedPhotos.size()];
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    uris[i] = Uri.fromFile(new File(selectedPhotos.get(i)));
                }
                if (uris.length > 0) {
                    uploadMessageArray.onReceiveValue(uris);
                } else {
                    uploadMessageArray.onReceiveValue(null);
                }
                uploadMessageArray = null;
                break;
            case 1002:
            case 1004:
                uploadMessage.onReceiveValue(Uri.fromFile(new File(selectedPhotos.get(0))));
                uploadMessage = null;
                break;
        }
    }

    void onFileChooserError(Throwable e) {
        resetFileCallbacks();
    }

    void onChooserCancelled() {
        resetFileCallbacks();
    }

    @Override
    public void authorize(String appId, JsResponse response) {
        if (!UserInfoPrefs.isLogin(context)) {
            // 未登录
            response.setCode(9998);
            response.put("用户未登录");
            postJsResponse(response);
            return;
        }
        if (unionCall != null) {
            unionCall.cancel();
        }
        if (authCall != null) {
            authCall.cancel();
        }
        String domain = Uri.parse(webView.getUrl()).getHost();
        CarOwnerApi carOwnerApi = ApiFactory.create(CarOwnerApi.class);
        unionCall = carOwnerApi.getAuth(appId, domain);
        authCall = carOwnerApi.getToken(appId, domain);
        unionCall.enqueue(new Callback<ApiResponse<AuthInfo2>>() {

            @Override
            public void onResponse(Call<ApiResponse<AuthInfo2>> call, Response<ApiResponse<AuthInfo2>> respones) {
                ApiResponse<AuthInfo2> result = respones.body();
                int code = result.getCode();
                // 0 and 9004 both need user consent, so the dialog is shown with the returned app
                // info. 9000 already includes the token, which is passed to the page without a
                // dialog.
                if (code == 0 || code == 9004) {
                    AuthDialog authDialog = new AuthDialog(context, result.data);
                    authDialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A Retrofit call can run only once, so after the first tap further
                            // taps on the agree button are ignored while the token request is
                            // pending or done.
                            if (authCall.isExecuted()) {
                                return;
                            }
                            authCall.enqueue(new Callback<ApiResponse<Map<String, String>>>() {
                                @Override
                                public void onResponse(Call<ApiResponse<Map<String, String>>> call, Response<ApiResponse<Map<String, String>>> respones) {
                                    ApiResponse<Map<String, String>> result = respones.body();
                                    Map<String, String> data = result.getData();
                                    if (result.getCode() == 0 && data != null) {
                                        String access_token = data.get("access_token");
                                        String unionUID = data.get("unionUID");
                                        String expires = data.get("expires");

                                        // openID and unionUID carry the same value. Code is not
                                        // changed here, so the page gets whatever code the
                                        // response already had.
                                        response.put("openID", unionUID);
                                        response.put("unionUID", unionUID);
                                        response.put("accessToken", access_token);
                                        response.put("expires", expires);

                                        postJsResponse(response);

                                    } else {
                                        response.setCode(result.getCode());
                                        response.put(result.getMessage());
                                        postJsResponse(response);
                                    }
                                    authDialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<ApiResponse<Map<String, String>>> call, Throwable t) {
                                    // 网络错误
                                    response.setCode(8002);
                                    response.put("网络错误，请稍后重试");
                                    postJsResponse(response);
                                    authDialog.dismiss();
                                }
                            });

                        }
                    });

                    authDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            authDialog.dismiss();
                            // 取消授权
                            response.setCode(8001);
                            response.put("用户拒绝");
                            postJsResponse(response);
                        }
                    });
                    authDialog.show();
                } else if (code == 9000) {
                    String access_token = result.data.access_token;
                    String unionUID = result.data.unionUID;
                    String expires = result.data.expires;
                    response.put("unionUID", unionUID);
                    response.put("accessToken", access_token);
                    response.put("expires", expires);
                    postJsResponse(response);

                } else {
                    response.setCode(result.getCode());
                    response.put(result.getMessage());
                    postJsResponse(response);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<AuthInfo2>> call, Throwable t) {
                response.setCode(8002);
                response.put("网络错误，请稍后重试");
                postJsResponse(response);
            }
        });
    }

    @Override
    public void getUnionId(String appId, JsResponse response) {
        if (!UserInfoPrefs.isLogin(context)) {
            // 未登录
            response.setCode(9998);
            response.put("用户未登录");
            postJsResponse(response);
            return;
        }
        if (unionIdCall != null) {
            unionIdCall.cancel();
        }
        CarOwnerApi carOwnerApi = ApiFactory.create(CarOwnerApi.class);
        unionIdCall = carOwnerApi.getOpenUid(appId);
        unionIdCall.enqueue(new Callback<ApiResponse<Map<String, String>>>() {
            @Override
            public void onResponse(Call<ApiResponse<Map<String, String>>> call, Response<ApiResponse<Map<String, String>>> respones) {
                ApiResponse<Map<String, String>> result = respones.body();
                if (result.getCode() == 0) {
                    String unionUID = result.data.get("unionUID");
                    response.put("unionUID", unionUID);
                    postJsResponse(response);
                } else {
                    response.setCode(result.getCode());
                    response.put(result.getMessage());
                    postJsResponse(response);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Map<String, String>>> call, Throwable t) {
                response.setCode(8002);
                response.put("网络失败，请稍后重试");
                postJsResponse(response);
            }
        });
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] resources = request.getResources();
            List<String> permissions = new ArrayList<>();
            for (String resource : resources) {
                if (resource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                    permissions.add(Manifest.permission.CAMERA);
                } else if (resource.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }
            if (permissions.size() > 0) {
                // Once the runtime permissions are granted, the original WebView resource list is
                // granted in full. A rationale or a permanent denial rejects the whole request.
                String[] permissionArray = permissions.toArray(new String[permissions.size()]);
                PermissionRequester.requestPermissionsWithResult(fragment.getActivity(), permissionArray, new ResultCallback() {
                    @Override
                    public void onGranted(List<Permission> grantedPermissions) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            request.grant(resources);
                        }
                    }

                    @Override
                    public void onShowRationale(List<Permission> deniedPermissions) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            request.deny();
                        }
                    }

                    @Override
                    public void onDeniedForever(List<Permission> permanentlyDeniedPermissions) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            request.deny();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            } else {
                request.grant(request.getResources());
            }
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
        PermissionRequester.requestPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, new SingleCallback() {
            @Override
            public void onResult(Permission permissionResult) {
                // Once the location permission result arrives, a new location fix is started,
                // which refreshes the values getLocation reads from LocationPrefs.
                LocationHelper.getInstance(context).startLocation();
                callback.invoke(origin, true, false);
            }

            @Override
            public void onShowRationale(Permission permissionResult) {
                callback.invoke(origin, true, false);
            }

            @Override
            public void onDeniedForever(Permission permissionResult) {
                callback.invoke(origin, true, false);
            }
        });
    }

    /**
     * Receives the WebView page and chrome events that this bridge does not handle itself. The
     * three intercept methods return what the WebView should use, and null means normal loading.
     */
    public interface WebClientListener {
        void onFileUploaded(Uri uri);

        void onProgressChanged(WebView view, int progress);

        void onSslError(WebView view, SslErrorHandler handler, SslError error);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onReceivedTitle(String title);

        WebResourceResponse shouldInterceptUrl(WebView view, String url);

        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

        String interceptScript(WebView view, String script, boolean onEnd);

        void onPageFinished(WebView view, String url);
    }

}
