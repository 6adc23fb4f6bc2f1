package com.dratetia.support.courier;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.support.courier.api.CourierCallback;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.base.CourierClient;

import java.util.List;
import java.util.Map;

/**
 * What the app shell offers the other modules: opening addresses, a user's page, the photo viewer
 * and the browser.
 */
@CourierInject("app")
public interface AppCourierClient extends CourierClient {

    /** Opens an address, in-app pages by their scheme and web pages in the browser. */
    void openUrl(Context context, String url, String title);

    /** Opens an address like openUrl, with extras for the screen that opens it. */
    void openUrlWithBundle(Context context, String url, String title, Bundle bundle);

    void enterPersonCenter(Context context, String uid);

    /** Shows the photos given as a JSON array of image models, starting at index. */
    void enterForumShowPhotoActivity(Context context, String imagesJson, int index);

    void enterCommonBrowserActivity(Context context, String url);

    /** Switches the main screen to the named tab. */
    void changeMainTab(String tab);

    /** Whether the signed-in user is a VIP member. */
    boolean isVip();

    /** The code of the city the user chose (or was located in). */
    String getCityCode();

    void addIntegral(int code, int change, String msg, String otherInfo);

    /** Whether the app talks to the test servers. */
    boolean isTestEvn();

    /** Whether the app talks to the pre-release servers. */
    boolean isPrePublishEvn();

    /** The signed-in user's phone number, empty when nobody is signed in. */
    String getLoginUserPhone(Context context);

    /** The name of the city the user chose (or was located in). */
    String getCity();

    String getDeviceToken();

    /** The signed-in user's access token. */
    String getACToken();

    void enterForumSendTopicActivity(Context context, List<Map<String, String>> list);

    /** Hands the cars the user picked back to the app. */
    void selectCarsCallBack(List<Map<String, String>> list);

    /** Whether a user is signed in. */
    boolean isLogin(Context context);

    /** Opens the sign-in screen (from: where the user came from). */
    void doLogin(Context context, String from, boolean showQQLogin);

    /** Opens the sign-in screen; callback gets a bundle whose "state" is "success" or "cancel". */
    void doLogin(Context context, String from, boolean showQQLogin, com.dratetia.support.courier.api.CourierCallback callback);

    /** Opens the search of forums (key: hint, val: topic id, seraType: handle type). */
    void showSearchDialog(Context context, String key, String val, int seraType);

    /** Shows count on the main tab of tabTag. */
    void setTabBadge(String tabTag, int count);

    /**
     * Opens the reply input of topic tid (titled title, which may be null) with hint; a sent reply
     * is announced by the local broadcast "action_send_reply_end".
     */
    void enterTopicDialogWithType(android.app.Activity activity, String tid, String title, String inputMode, String hint, int type, int requestCode);

    /** The same for a topic of forum fid titled title. */
    void enterTopicDialogWithType(android.app.Activity activity, String fid, String tid, String title, String pid, String hint, int type, int requestCode);

    /** The host app's car-selection (帮选车) page for a series' tabs, or null when it has none. */
    android.support.v4.app.Fragment getBangxuancheFragment();
}
