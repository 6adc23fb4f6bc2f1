package com.dratetia.support.courier;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.base.CourierClient;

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

    /** The code of the city the user chose (or was located in). */
    String getCityCode();

    void addIntegral(int code, int change, String msg, String otherInfo);

    /** Whether the app talks to the test servers. */
    boolean isTestEvn();

    /** Whether the app talks to the pre-release servers. */
    boolean isPrePublishEvn();
}
