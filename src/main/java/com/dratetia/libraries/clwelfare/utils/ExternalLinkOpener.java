/*
 * Opens links through the AppCourierClient registered with CourierManager and, depending on the
 * entry point, also reports the action to the server through WelfareApi and to ClStatistics.
 * openAndReport and openAndTrack both go through openUrl first and report afterwards, while
 * openUrlWithBundle repeats openUrl's checks but forwards a Bundle. When StatsConfig.debug is set,
 * item links that match the app-scheme prefix or isTaobaoUrl are held behind a dialog showing
 * their dratetia_pid, and only its confirm button opens them. Server calls are enqueued
 * asynchronously, and their outcome is not acted on.
 */
package com.dratetia.libraries.clwelfare.utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.libraries.clwelfare.data.AdmireResponse;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.stat.StatsConfig;
import android.support.v7.app.AlertDialog;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public class ExternalLinkOpener {
    /**
     * Opening, the server call and tracking run in that order on the calling thread. The request
     * is only enqueued, so tracking does not wait for a response, and both still run when openUrl
     * returned early without opening anything.
     */
    public static void openAndReport(final Context context, String id, final String url, String eventId, String eventLabel) {
        openUrl(context, url);
        // Both callbacks are empty, so a failed or rejected request has no visible effect for the
        // caller.
        ApiFactory.create(WelfareApi.class)
                .admire(id)
                .enqueue(new Callback<AdmireResponse>() {
                    @Override
                    public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<AdmireResponse> call, Throwable t) {

                    }
                });
        ClStatistics.trackEvent(context, eventId, eventLabel);
    }

    /**
     * Only reports id and eventLabel through admireWithValue; it opens nothing and logs no
     * statistics event.
     */
    public static void sendRequest(String id, String eventLabel) {
        ApiFactory.create(WelfareApi.class)
                .admireWithValue(id, eventLabel)
                .enqueue(new Callback<AdmireResponse>() {
                    @Override
                    public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<AdmireResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Does nothing when url is null or empty, or when no AppCourierClient is registered. In debug
     * mode, Taobao-family links first show their dratetia_pid in a dialog that cannot be cancelled.
     */
    public static void openUrl(final Context context, final String url) {
        final AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (TextUtils.isEmpty(url) || courierClient == null) {
            return;
        }
        if (StatsConfig.debug) {
            // The prefix test catches the app's own item deep link, and isTaobaoUrl catches web
            // links by host. Any other URL skips the dialog even in debug mode.
            if (url.startsWith("exampleapp://toolkit/taobao/item") || isTaobaoUrl(url)) {
                Uri uri = Uri.parse(url);
                String pid = uri.getQueryParameter("dratetia_pid");
                // The close button passes no listener, so it only dismisses the dialog and the
                // link stays unopened.
                new AlertDialog.Builder(context)
                        .setTitle("pid：")
                        .setMessage(pid)
                        .setNegativeButton("关闭", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                courierClient.openUrl(context, url, "");
                            }
                        })
                        .setCancelable(false)
                        .show();
                // Without this return the link would open at once, before the confirm button was
                // pressed.
                return;
            }
        }

        courierClient.openUrl(context, url, "");
    }

    /**
     * Same guards and debug dialog as openUrl, but both paths hand the bundle to the courier.
     */
    public static void openUrlWithBundle(final Context context, final String url, final Bundle bundle) {
        final AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (TextUtils.isEmpty(url) || courierClient == null) {
            return;
        }
        if (StatsConfig.debug) {
            if (url.startsWith("exampleapp://toolkit/taobao/item") || isTaobaoUrl(url)) {
                Uri uri = Uri.parse(url);
                String pid = uri.getQueryParameter("dratetia_pid");
                new AlertDialog.Builder(context)
                        .setTitle("pid：")
                        .setMessage(pid)
                        .setNegativeButton("关闭", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The confirm path also hands the bundle to the courier.
                                courierClient.openUrlWithBundle(context, url, null, bundle);
                            }
                        })
                        .setCancelable(false)
                        .show();
                return;
            }
        }

        courierClient.openUrlWithBundle(context, url, null, bundle);
    }

    /**
     * Unlike openAndReport, it sends nothing to the server and always logs under the fixed event
     * id yunyingSDK with the caller's label.
     */
    public static void openAndTrack(final Context context, final String url, String eventLabel) {
        openUrl(context, url);
        ClStatistics.trackEvent(context, "yunyingSDK", eventLabel);
    }

    /**
     * Matches by substring on the parsed host, so any subdomain of the listed names matches, as
     * does any host that merely contains one of them. A URL without a host, such as a bare path,
     * gives a null host and returns false.
     */
    private static boolean isTaobaoUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        return host != null && (host.contains("taobao.com") || host.contains("tmall.com") ||
                host.contains("tmall.hk") || host.contains("alibaba.com") || host.contains("1688.com"));
    }
}
