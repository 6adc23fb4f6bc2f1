/*
 * Serves app-side features to other modules through the courier client interface. Each working
 * method does one of a few things: reads a value from a preference or account store, starts a
 * login or bind flow, or launches a screen or service by Intent. Others post an event on the
 * default EventBus or relay a login outcome to LoginResultNotifier. The class holds no fields:
 * environment checks read the static CustomApplication.environment, and getters that take no
 * Context use the application context instead. Login and bind flows report back through a
 * CourierCallback as a result bundle whose "state" is "success" or "cancel". The reply dialog
 * sends text over Retrofit and announces success with a local broadcast.
 */
package cn.branonex.transfer.courier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.courier.login.LoginRouter;
import cn.branonex.transfer.courier.login.LoginResultNotifier;
import cn.branonex.transfer.data.CountedItem;
import cn.branonex.transfer.data.PageIndex;
import cn.branonex.transfer.service.DownloadService;
import cn.branonex.transfer.ui.CommonBrowserActivity;
import cn.branonex.transfer.util.ReviewChecker;
import cn.branonex.transfer.utils.BindManager;
import cn.branonex.transfer.utils.DeviceUtils;
import cn.branonex.transfer.utils.LoginManager;
import cn.branonex.user.storage.AccountStore;

import com.dratetia.support.location.LocationPrefs;
import cn.branonex.transfer.utils.prefs.CityPrefs;
import com.dratetia.support.clchelunhelper.model.ImageModel;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.api.CourierCallback;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.result.ResultBundleBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exported under the key "app" by CourierExported; with no instance state, any number of instances
 * behave alike.
 */
@CourierExported(value = "app")
public class AppCourierServer implements AppCourierClient {

    /**
     * Only environment 2 counts as the test environment; every other value, including 1, returns
     * false.
     */
    public boolean isTestEvn() {
        return CustomApplication.environment == 2;
    }

    /**
     * Only environment 1 counts as pre-publish, so this and isTestEvn are never both true.
     */
    public boolean isPrePublishEvn() {
        return CustomApplication.environment == 1;
    }

    public void filterBubbleMessage(List<Integer> list) {

    }

    /**
     * The city name comes from CityPrefs while the code below comes from LocationPrefs, two
     * separate stores read with the application context, so callers need no Context of their own.
     */
    public String getCity() {
        return CityPrefs.store.getCityName(CustomApplication.getAppContext());
    }

    public String getCityCode() {
        return LocationPrefs.getCityCode(CustomApplication.getAppContext());
    }

    @Deprecated
    public String getACToken() {
        return AccountStore.getAcToken(CustomApplication.getAppContext());
    }

    public String getDeviceToken() {
        return DeviceUtils.getRegistrationId(CustomApplication.getAppContext());
    }

    /**
     * Unlike the getters above, this reads the account store through the caller's Context.
     */
    public boolean isLogin(Context context) {
        return AccountStore.isLogin(context);
    }

    /**
     * With showQQLogin true the passive login screen opens and receives `from`; with false `from`
     * is not passed on and the plain login screen opens. Neither path reports a result, which the
     * overload taking a CourierCallback does.
     */
    @Deprecated
    public void doLogin(Context context, String from, boolean showQQLogin) {
        if (showQQLogin) {
            LoginRouter.launchPassiveLogin(context, from);
        } else {
            LoginRouter.launchLogin(context);
        }
    }

    /**
     * With a null callback this behaves exactly like the deprecated overload. With a callback,
     * both branches make the same requireLoginWithListener call, so showQQLogin and `from` then
     * change nothing. The listener maps success to "state" = "success" and cancel to "state" =
     * "cancel".
     */
    public void doLogin(Context context, String from, boolean showQQLogin, final CourierCallback callback) {
        if (showQQLogin) {
            if (callback == null) {
                LoginRouter.launchPassiveLogin(context, from);
            } else {
                LoginManager.getInstance().requireLoginWithListener(context, new LoginManager.LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        callback.onResult(new ResultBundleBuilder().put("state", "success").build());
                    }

                    @Override
                    public void onLoginCancel() {
                        callback.onResult(new ResultBundleBuilder().put("state", "cancel").build());
                    }
                });
            }
        } else {
            if (callback == null) {
                LoginRouter.launchLogin(context);
            } else {
                LoginManager.getInstance().requireLoginWithListener(context, new LoginManager.LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        callback.onResult(new ResultBundleBuilder().put("state", "success").build());
                    }

                    @Override
                    public void onLoginCancel() {
                        callback.onResult(new ResultBundleBuilder().put("state", "cancel").build());
                    }
                });
            }
        }
    }

    /**
     * showOtherLogin picks the BindManager flow: true calls requireLogin, false calls
     * requireBindPhone. A null callback is passed to either flow as null. Otherwise the
     * BindCallback reports success or cancel as "state" = "success" or "cancel", and on the
     * phone-binding path it is still the onLogin* methods that fire.
     */
    public void doBind(Context context, boolean showOtherLogin, final CourierCallback callback) {
        if (showOtherLogin) {
            if (callback == null) {
                BindManager.getInstance().requireLogin(context, null);
            } else {
                BindManager.getInstance().requireLogin(context, new BindManager.BindCallback() {
                    @Override
                    public void onLoginSuccess() {
                        callback.onResult(new ResultBundleBuilder().put("state", "success").build());
                    }

                    @Override
                    public void onLoginCancel() {
                        callback.onResult(new ResultBundleBuilder().put("state", "cancel").build());
                    }
                });
            }
        } else {
            if (callback == null) {
                BindManager.getInstance().requireBindPhone(context, null);
            } else {
                BindManager.getInstance().requireBindPhone(context, new BindManager.BindCallback() {
                    @Override
                    public void onLoginSuccess() {
                        callback.onResult(new ResultBundleBuilder().put("state", "success").build());
                    }

                    @Override
                    public void onLoginCancel() {
                        callback.onResult(new ResultBundleBuilder().put("state", "cancel").build());
                    }
                });
            }
        }
    }

    public void order122(Activity context, String detail_url, String commit_url, String orderId, CourierCallback callback) {
    }

    /**
     * `flag` is sent as the browser title. Starting an activity from a non-Activity context
     * requires FLAG_ACTIVITY_NEW_TASK, so the flag is set when the context is not an Activity.
     */
    public void openUrl(Context context, String url, String flag) {
        // Unlike openUrlWithBundle, the finished intent is handed to launchIfSafe instead of
        // startActivity.
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra("news_url", url);
        intent.putExtra("news_title", flag);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // an app link (not http) opens its screen; a page opens in the browser
        CommonBrowserActivity.launchIfSafe(context, intent);
    }

    /**
     * Builds the same browser intent as openUrl but starts it directly. The bundle's extras are
     * merged after "news_url" and "news_title", so a bundle carrying either key overrides the url
     * or title argument. A null bundle is skipped.
     */
    public void openUrlWithBundle(Context context, String url, String title, Bundle bundle) {
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra("news_url", url);
        intent.putExtra("news_title", title);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public void handleExpGoldUp(String msg) {

    }

    public void changeMainTab(String tab) {
    }

    public void sendForumTopic(Context context, String title, String contnet, int picType, int catId) {

    }

    public String getLoginUserPhone(Context context) {
        return AccountStore.getPhone(context);
    }

    public void setTabBadge(String tabTag, int count) {
        // The badge count travels with the tab tag in one CountedItem, which is handed to the
        // default EventBus.
        CountedItem bubbleMsg = new CountedItem(tabTag, count);
        EventBus.getDefault().post(bubbleMsg);
    }

    public void refreshBubbleMessage() {
    }

    public void addIntegral(int code, int change, String msg, String otherInfo) {
    }

    public boolean voiceStartRecord(int maxAmplitude, String path, CourierCallback iCallback) {
        return false;
    }

    public void voiceStopRecord() {

    }

    public boolean isVoiceRecording() {
        return false;
    }

    public int getRecordLevel() {
        return 0;
    }

    public File genericRecordFile() {
        return null;
    }

    public boolean voiceStartPlay(int playVoiceType, String url, CourierCallback iCallback) {
        return false;
    }

    public void voiceStopPlay() {

    }

    public boolean isVoicePlaying() {
        return false;
    }

    public void onApplication(String s) {

    }

    public void enterFromTopic(Fragment fragment, String topicId) {

    }

    public void enterViolationPayFillDataActivity(Context context, String lat, String lon, String cid, String money, String service_money, String service_rate, String orderId, String bank_code, HashMap<String, String> block_locations) {

    }

    public Map<String, String> getLicenseImg() {
        return null;
    }

    public List<String> getCarNumber() {
        return null;
    }

    public Map<String, Map<String, String>> getBisCarInfo() {
        return null;
    }

    public void enterFullScreenVideoPlayerActivity(Context context, String linkUrl) {

    }

    public void enterForumSendTopicActivity(Context context, List<Map<String, String>> list) {

    }

    public void enterCityListActivity(Context context, boolean isHotLine) {

    }

    public void enterPersonCenter(Context context, String uid) {
    }

    public void enterForumFromMain(Context context, String fId, String title, int fromPage, int isFollow) {
    }

    public void enterForumSendTopicActivity(Fragment forumSendTopicFragment, String uid, int catId) {

    }

    public void enterFromMain(Context context, String name, String uid) {
    }

    public Map<String, Fragment> getHeadlineExtra() {
        return null;
    }

    public Fragment getFragmentForum() {
        return null;
    }

    public void showSearchDialog(Context context, String key, String val, int seraType) {
    }

    public Fragment getForumFragment() {
        return null;
    }

    /**
     * Delegates the review check to ReviewChecker using the caller's Context.
     */
    public boolean inReview(Context context) {
        return ReviewChecker.isUnderReview(context);
    }

    public void enterGroupChattingActivity(Context mContext, String fid, String fName) {

    }

    public void openChattingActivity(Context context, String account, String name) {
    }

    public void enterForumActivity(Context context, String topicId) {

    }

    public void enterAddNewCarActivity(Activity fromActivity, int requestCode) {
    }

    public void selectCarsCallBack(List<Map<String, String>> list) {
    }

    public Fragment getBangxuancheFragment() {
        return null;
    }

    public void notifyBrowserRefresh() {
        // The page index is always 1, posted to the default EventBus like setTabBadge.
        EventBus.getDefault().post(new PageIndex(1));
    }

    /**
     * Unlike openUrl, this goes through CommonBrowserActivity.openUrl with only the url, so no
     * title is set here.
     */
    public void enterCommonBrowserActivity(Context context, String url) {
        CommonBrowserActivity.openUrl(context, url);
    }

    public void enterCameraActivityForResult(Object o, String fileName, int requestCode, boolean sd_card, int requestCode2) {
    }

    public List<String> getCarSerialIdList(Context context) {
        return null;
    }

    public void enterCarSelect(Object o, String selectedSeries, int requestCode) {
    }

    /**
     * These five methods receive outcomes from the login and bind screens and pass them to
     * LoginResultNotifier with the arguments unchanged.
     */
    public void loginSuccess(String phone) {
        LoginResultNotifier.onLoginSuccess(phone);
    }

    public void resetPwdSuccess(String phone) {
        LoginResultNotifier.onResetPwdSuccess(phone);
    }

    public void loginCancel() {
        LoginResultNotifier.onLoginCancel();
    }

    public void loginDestroy() {
        LoginResultNotifier.onLoginDestroy();
    }

    public void bindSuccess(Map<String, Object> map, String loginKey) {
        LoginResultNotifier.onBindSuccess(map, loginKey);
    }

    public void onAppStart() {

    }

    /**
     * photoObject is a JSON array of ImageModel objects, and index selects the one shown first.
     * For example, a two-element array with index 1 opens on the second photo. Null or empty input
     * returns before anything is parsed. Malformed JSON makes Gson throw, so no screen opens.
     */
    public void enterForumShowPhotoActivity(Context context, String photoObject, int index) {
        if (TextUtils.isEmpty(photoObject)) {
            return;
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ImageModel objects rather than maps.
        ArrayList<ImageModel> models = new Gson().fromJson(photoObject, new TypeToken<ArrayList<ImageModel>>() {
        }.getType());
        // The target activity is named by a class-name string, so this class needs no compile-time
        // reference to it.
        Intent intent = new Intent().setClassName(context, "cn.branonex.transfer.ui.forum.ForumShowPhotoActivity");
        intent.putParcelableArrayListExtra("tag_need_photo_model_list", models);
        intent.putExtra("tag_need_photo_current_index", index);
        // As in openUrl, any non-Activity context gets the new-task flag, including a Service.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A service start needs no new-task flag, so the Context kind does not matter here. The file
     * name and url travel as "extra_title" and "extra_url".
     */
    public void downloadFile(Context context, String url, String fileName) {
        Intent browser = new Intent(context, DownloadService.class);
        browser.putExtra("extra_title", fileName);
        browser.putExtra("extra_url", url);
        context.startService(browser);
    }

    public boolean handleScheme(Context context, Uri uri) {
        return false;
    }

    public void onAppExit() {

    }

    public boolean isVip() {
        return false;
    }

    @Override
    public void enterTopicDialogWithType(Activity activity, String tid, String title, String inputMode, String hint, int type, int requestCode) {
        // Forwards with fid and pid set to null, so the reply targets the topic itself; inputMode
        // is not passed on.
        enterTopicDialogWithType(activity, null, tid, title, null, hint, type, requestCode);
    }

    /**
     * The reply input: sends the text as a reply of tid (to pid when given); on success the sent
     * reply and the topic's new summary go out as the local broadcast "action_send_reply_end"
     * (extras "topics_model_str", "reply_topic_model_str"), otherwise the server's message shows.
     */
    @Override
    public void enterTopicDialogWithType(final Activity activity, String fid, final String tid, String title, final String pid, String hint, int type, int requestCode) {
        final android.widget.EditText input = new android.widget.EditText(activity);
        // A null or empty hint falls back to the built-in placeholder text.
        input.setHint(TextUtils.isEmpty(hint) ? "说点什么吧" : hint);
        // The negative button has no listener, so it only dismisses the dialog. The positive
        // button sends whatever is typed, including empty text, with the third sendReply argument
        // fixed at 0.
        new android.app.AlertDialog.Builder(activity)
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", (dialog, which) -> com.dratetia.support.network.ApiFactory
                        .create(com.dratetia.libraries.clinfo.api.PostService.class)
                        .sendReply(tid, pid, 0, input.getText().toString())
                        .enqueue(new retrofit2.Callback<com.dratetia.libraries.clinfo.data.common.PostResult>() {
                            @Override
                            public void onResponse(retrofit2.Call<com.dratetia.libraries.clinfo.data.common.PostResult> call,
                                                   retrofit2.Response<com.dratetia.libraries.clinfo.data.common.PostResult> response) {
                                // Retrofit gives a null body for an unsuccessful HTTP response;
                                // that case shows the generic failure text. A body is accepted
                                // only when code is 1 and data is a Map; otherwise the server's
                                // own message is shown.
                                com.dratetia.libraries.clinfo.data.common.PostResult result = response.body();
                                if (result == null || result.code != 1 || !(result.data instanceof Map)) {
                                    android.widget.Toast.makeText(activity, result == null ? "回复失败" : result.getMsg(), android.widget.Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The "post" and "topic" entries are each re-serialised to JSON. A
                                // missing entry becomes the string "null", since Gson writes null
                                // that way.
                                Map<?, ?> data = (Map<?, ?>) result.data;
                                Intent sent = new Intent("action_send_reply_end");
                                sent.putExtra("topics_model_str", new Gson().toJson(data.get("post")));
                                sent.putExtra("reply_topic_model_str", new Gson().toJson(data.get("topic")));
                                // Only receivers registered with LocalBroadcastManager in this
                                // process get the broadcast.
                                android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(sent);
                            }

                            @Override
                            public void onFailure(retrofit2.Call<com.dratetia.libraries.clinfo.data.common.PostResult> call, Throwable t) {
                                // Reached when the request fails outright or the response cannot
                                // be converted, not when the server returns an error code.
                                android.widget.Toast.makeText(activity, "网络不给力，请稍后重试", android.widget.Toast.LENGTH_SHORT).show();
                            }
                        }))
                .show();
    }
}
